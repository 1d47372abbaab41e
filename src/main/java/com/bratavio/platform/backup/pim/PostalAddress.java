/*
 * Plain holder of five public, mutable string fields, without methods.
 */
package com.bratavio.platform.backup.pim;

public final class PostalAddress
{
    public String street, locality, region, postalCode, country;
}
