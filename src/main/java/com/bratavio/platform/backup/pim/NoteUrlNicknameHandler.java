/*
 * Routes a parsed property value to the contact by exact tag: NOTE, URL and NICKNAME each go to
 * their own adder; other tags and params are ignored.
 */
package com.bratavio.platform.backup.pim;

import java.util.Vector;

/**
 * Handles the NOTE, URL and NICKNAME properties.
 */
final class NoteUrlNicknameHandler implements PropertyHandler
{
    final Contact c;

    NoteUrlNicknameHandler(Contact contact)
    {
        this.c = contact;
    }

    @Override
    public final void handle(String tag, Vector params, String value)
    {
        if (tag.equals("NOTE")) c.addNote(value);
        else if (tag.equals("URL")) c.addWebsite(value);
        else if (tag.equals("NICKNAME")) c.addNickname(value);
    }
}
