package com.bratavio.platform.backup.pim;

import java.util.Vector;

/**
 * Implemented to handle a particular parsed property.
 */
interface PropertyHandler
{
    /**
     * Called once per parsed property; params arrive as a raw Vector.
     */
    void handle(String name, Vector params, String line);
}
