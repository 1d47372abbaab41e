package com.bratavio.platform.backup.pim;

import java.util.Vector;

/**
 * Stores the property value byte by byte in the contact's rawBytes.
 */
final class RawBytesHandler implements PropertyHandler
{
    final Contact c;

    RawBytesHandler(Contact contact)
    {
        this.c = contact;
    }

    @Override
    public final void handle(String prop, Vector param, String line)
    {
        // Each char is cast to byte, keeping only its low 8 bits; an empty line gives an empty
        // array.
        c.rawBytes = new byte[line.length()];
        for (int i = 0; i < c.rawBytes.length; i++) {
            c.rawBytes[i] = (byte)line.charAt(i);
        }
    }
}
