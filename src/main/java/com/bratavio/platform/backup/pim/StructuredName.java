/*
 * Plain holder of three public, mutable string fields, without methods.
 */
package com.bratavio.platform.backup.pim;

public final class StructuredName
{
    public String first, second, third;
}
