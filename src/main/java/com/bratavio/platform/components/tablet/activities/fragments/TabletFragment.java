/*
 * List fragment that shows a menu of screen names and swaps the matching fragment into the details
 * container when a row is chosen. Callers first supply fragmentMap, which maps each name to a
 * Class, and fragmentNames, which lists the names by position. onActivityCreated builds the menu
 * from the map's keys and selects the starting row. After that, selectTab or an allowed click
 * creates the chosen class with newInstance and replaces the detail fragment. currentChoice is
 * shared by all of these and survives recreation through the saved state.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bratavio.platform.market.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TabletFragment extends ListFragment{
    private TabletMenuListAdapter adapter;
    /**
     * selectTab ignores a position equal to currentChoice, so this start value lets the first
     * selection in onActivityCreated run for any other position.
     */
    protected int currentChoice = 99;
    private LinkedHashMap fragmentMap = null;
    private String[] fragmentNames = null;
    /**
     * Starts as an empty list so the contains check in onListItemClick works before
     * setDisabledItems is called.
     */
    private ArrayList disabledItems = null;
    protected ListView listView;
    /**
     * Once lockSelection sets this, only rows absent from disabledItems can be opened by a click.
     */
    private boolean selectionLocked;
    public TabletFragment(){
        super();
        disabledItems = new ArrayList(0);
    }

    /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
        */
    public void onActivityCreated(Bundle savedInstanceState){
        int initialChoice = 0;
        super.onActivityCreated(savedInstanceState);
        // An intent extra "FragmentId" picks the starting row; without it, row 0 is shown.
        if (getActivity().getIntent().hasExtra("FragmentId")){
            initialChoice = getActivity().getIntent().getExtras().getInt("FragmentId");
        }

        // Customize ListView highlight
        listView = getListView();
        listView.setSelector(R.drawable.tablet_settings_list_selector);
        listView.setBackgroundResource(R.drawable.tablet_backrepeat_dark);
        listView.setDivider(null);

        // LinkedHashMap.keySet() keeps the order in which keys were added.
        String[] names = new String[fragmentMap.size()];

        // fragmentMap must be set before this point; row labels come from its keys while selectTab
        // indexes fragmentNames, so both must list the names in the same order.
        names = (String[])fragmentMap.keySet().toArray(names);
        adapter = new TabletMenuListAdapter(getActivity(), this, names);
        setListAdapter(adapter);
        // A saved "curChoice" overrides the intent extra. currentChoice then already equals
        // initialChoice, so the selectTab call below does not replace the detail fragment.
        if (savedInstanceState != null){
            currentChoice = savedInstanceState.getInt("curChoice", 0);
            initialChoice = currentChoice;
        }
        getListView().setChoiceMode(1);
        selectTab(initialChoice);
        // Click sounds are turned off whenever any row is listed as disabled.
        if (disabledItems != null && disabledItems.size() > 0){
            getListView().setSoundEffectsEnabled(false);
        }
    }

    public void selectTab(int position){
        if (currentChoice != position){
            currentChoice = position;
            // currentChoice changes and the row is checked before the fragment is created, so a
            // failed creation still moves the highlight.
            listView.setItemChecked(position, true);
            Fragment selectedFragment = null;
            try{
                // With names {"A","B"} and a map of A to ClassA and B to ClassB, selectTab(1)
                // creates ClassB through newInstance, which needs an accessible no-argument
                // constructor; errors and bad positions are only printed, leaving selectedFragment
                // null.
                selectedFragment = (Fragment)((Class)fragmentMap.get(fragmentNames[position]))
                      .newInstance();
            }catch (java.lang.InstantiationException instantiationException){
                instantiationException.printStackTrace();
            }catch (IllegalAccessException illegalAccessException){
                illegalAccessException.printStackTrace();
            }catch (NullPointerException | ArrayIndexOutOfBoundsException nullPointerException){
                nullPointerException.printStackTrace();
            }
            try{
                // The transaction runs in its own try, so an error here is printed rather than
                // thrown to the caller.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fl_detailsLayout, selectedFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes position the checked current row without replacing any fragment, for an override of
     * selectTab that shows that row's fragment itself.
     */
    public final void do_updateList(int position){
        currentChoice = position;
        listView.setItemChecked(position, true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id){
        // A click counts only for a new row and, while selection is locked, only if disabledItems
        // is non-null and lacks the position: locked with disabled [2], row 1 opens and row 2 does
        // nothing. The position is boxed, so the list must hold Integers to match.
        if (position != currentChoice
                  && (!selectionLocked || disabledItems != null && !disabledItems.contains(position))){
            selectTab(position);
            // The adapter is notified so the rows redraw for the new choice.
            if (l.getAdapter() != null){
                ((BaseAdapter)l.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /*
   * (non-Javadoc)
   * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
   */
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", currentChoice);
    }

    public final void setDisabledItems(ArrayList disabledItems){
        // Passing null here means that, once selection is locked, every click is ignored.
        this.disabledItems = disabledItems;
    }

    public final void setFragmentMap(LinkedHashMap fragmentMap){
        this.fragmentMap = fragmentMap;
    }

    public final void setFragmentNames(String[] fragmentNames){
        this.fragmentNames = fragmentNames;
    }

    public final boolean isSelectionLocked(){
        return selectionLocked;
    }

    public final void lockSelection(){
        selectionLocked = true;
    }

    /**
     * Setting a position here makes a later selectTab for that same position a no-op.
     */
    public final void setCurrentChoice(int currentChoice){
        this.currentChoice = currentChoice;
    }

    public final TabletMenuListAdapter getAdapter(){
        return adapter;
    }

    public final ArrayList getDisabledItems(){
        return disabledItems;
    }

    public final String[] getFragmentNames(){
        return fragmentNames;
    }

    public final LinkedHashMap getFragmentMap(){
        return fragmentMap;
    }

    public final int getCurrentChoice(){
        return currentChoice;
    }
}
