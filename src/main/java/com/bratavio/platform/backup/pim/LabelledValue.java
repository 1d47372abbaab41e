/*
 * Plain holder of three public, mutable string fields with no methods.
 */
package com.bratavio.platform.backup.pim;

public final class LabelledValue
{
    public String first, second, third;
}
