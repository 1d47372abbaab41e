/*
 * Declares an empty public class with no fields or methods.
 */
package com.bratavio.core;

public class ListHelper
{
}
