package com.bratavio.virusprotection;

import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.virusprotection.QHThreatAlert;

import java.util.Vector;

/**
 * Tracks detected threats. ScanItem threats and all other threat
 * entries are kept in separate lists, newest first.
 */

public final class ThreatList
{
    /**
     * Created lazily by getInstance() and shared by both scan paths.
     */
    private static ThreatList instance;
    private int maxItems;
    private Vector items;
    private Vector fileThreats;
    private Vector otherThreats;

    private ThreatList()
    {
        // The cap of 10 applies to items only on build device 1; other builds do not limit the
        // list.
        this.maxItems = 10;
        items = new Vector(maxItems);
        fileThreats = new Vector();      // ScanItem threats
        otherThreats = new Vector();     // all other threat entries
    }

    private void appendAll(Vector source)
    {
        for (int i = 0; i < source.size(); i++)
        {
            Object item = source.elementAt(i);
            items.addElement(item);
        }
    }

    /**
     *
     * @return the single instance of ThreatList
     */
    public static synchronized ThreatList getInstance()
    {
        if (instance == null)
            instance = new ThreatList();

        return instance;
    }

    public final int size()
    {
        return items.size();
    }

    /**
     * An index at or past the end gives null instead of throwing.
     */
    public final synchronized Object get(int i)
    {
        if (i < items.size())
            return items.elementAt(i);

        return null;
    }

    /**
     * Adds a threat to ThreatList. A ScanItem already in the list
     * is not added again.
     * @param item The threat to be added
     */
    public final synchronized void add(Object item)
    {
	try
	{
        // On build device 1, items keeps insertion order with the oldest at index 0. At the cap,
        // one entry is evicted before the duplicate check, so adding an already listed ScanItem at
        // 10 items still evicts one.
        if (BuildInfo.getBuildDevice() == 1)
        {
            if (items.size() == maxItems)
            {
                removeOldest();
            }

            if ((item instanceof ScanItem) && items.contains(item))
            {
                return;
            }

            items.addElement(item);

            if (item instanceof ScanItem)
            {
                fileThreats.insertElementAt(item, 0);
            }
            else
            {
                otherThreats.insertElementAt(item, 0);
            }

            QHThreatAlert.getInstance().postUpdate();
        }
        else
        {
            // On other builds, items is rebuilt on every add: file threats newest first, then
            // other threats newest first.
            if (item instanceof ScanItem)
            {
                if (!fileThreats.contains(item))
                {
                    fileThreats.insertElementAt(item, 0);
                }
            }
            else
            {
                if (!otherThreats.contains(item))
                {
                    otherThreats.insertElementAt(item, 0);
                }
            }

            QHThreatAlert.getInstance().postUpdate();

            items.removeAllElements();
            appendAll(fileThreats);
            appendAll(otherThreats);
        }
	}
	catch (Exception ex )
	{
		// add() never throws. Any exception is printed and the list is left as it stood.
		ex.printStackTrace();
	}
    }

    /**
     * Removes the given threat
     *
     * @param item the threat to remove
     */
    public final synchronized void remove(Object item)
    {
        if (items.removeElement(item))
        {
            fileThreats.removeElement(item);
            otherThreats.removeElement(item);
            QHThreatAlert.getInstance().postUpdate();
        }
    }

    /**
     * Removes the oldest item of ThreatList
     */
    public final synchronized void removeOldest()
    {
        if (items.size() > 0)
        {
            discard(items.elementAt(0));
        }
    }

    /**
     * Removes the given threat without updating the threat alert
     *
     * @param item threat to be discarded
     */
    public final synchronized void discard(Object item)
    {
        // Same as remove() but does not update the threat alert.
        if (items.removeElement(item))
        {
            fileThreats.removeElement(item);
            otherThreats.removeElement(item);
        }
    }

    public final synchronized Object last()
    {
        int i = items.size() - 1;
        if (i >= 0)
            return items.elementAt(i);

        return null;
    }

    /**
     *  Removes last object from list
     */
    public final synchronized void removeLast()
    {
        int i = items.size() - 1;
        if (i >= 0)
            items.removeElementAt(i);

        // Removes from the other threats while there are any, otherwise from the file threats.
        if ((otherThreats.size() - 1) < 0)
            fileThreats.removeElementAt(fileThreats.size() - 1);
        else
            otherThreats.removeElementAt(otherThreats.size() - 1);
    }

    /**
     *
     * @return the size of fileThreats list, or -1 if it is empty
     */
    public final int fileThreatCount()
    {
        int num = fileThreats.size();
        // An empty list gives -1, not 0.
        return num <= 0 ? -1 : num;
    }

    /**
     * Clears the entire list of its elements
     */
    public final synchronized void clear()
    {
        fileThreats.removeAllElements();
        otherThreats.removeAllElements();
        items.removeAllElements();
    }

    public final Vector getItems()
    {
        // Returns the live vector, so later adds and removes show through it.
        return items;
    }
}
