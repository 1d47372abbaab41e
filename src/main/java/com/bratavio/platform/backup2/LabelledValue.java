package com.bratavio.platform.backup2;

public final class LabelledValue
{
    /**
     * Public fields start as null until a caller assigns them.
     */
    public String first, second, third;
}
