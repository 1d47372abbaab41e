package com.bratavio.platform.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * Wrapper class for simplifing the handling of menu items.
 */
public final class MenuEntry implements View.OnClickListener {

    MenuItemListener listener;
    int index;
    private View view;
    private TextView titleView;
    private String text;
    private ImageView iconView;
    private Context context;

    /**
     * Constructor.
     * 
     * @param context Context to access resources
     * @param listener MenuItemListener to receive notifications
     * @param index Item index
     * @param view View which holds the menu item
     */
    public MenuEntry(Context context,
                    MenuItemListener listener,
                    int index,
                    final View view) {
        this.listener = listener;
        this.index = index;
        this.view = view;
        this.context = context;
        // The view must contain tvTitle and ivIcon; if tvTitle is missing, findViewById returns
        // null and the next call throws.
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setTextAppearance(this.context, R.style.MenuTitle);
        ImageView iconView = (ImageView) view.findViewById(R.id.ivIcon);
        this.titleView = titleView;
        this.iconView = iconView;
        // Every item starts in the disabled style yet is shown and takes clicks; nothing in this
        // class changes the style.
        ViewStyler.applyDisabledStyle(view);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
    }
    public final String getText() {
        return text;
    }
    public final int getIndex() {
        return index;
    }

    /**
     * Set an icon for the button.
     * 
     * @param resource Identifier of the drawable
     * @return MenuEntry instance
     */
    public final MenuEntry setIconResource(int resource) {
        // The icon is the ImageView background, not its image, so getIconDrawable reads it back
        // with getBackground.
        iconView.setBackgroundResource(resource);
        return this;
    }

    /**
     * Set an icon drawable.
     * 
     * @param drawable Icon drawable
     * @return MenuEntry instance
     */
    public final MenuEntry setIconDrawable(Drawable drawable) {
        iconView.setBackgroundDrawable(drawable);
        return this;
    }

    /**
     * Set a title text.
     * 
     * @param title Title text
     * @return MenuEntry instance
     */
    public final MenuEntry setTitle(final String title) {
        this.text = title;
        this.titleView.setText(title);
        return this;
    }

    /**
     * Hide the menu item.
     */
    protected final void hide() {
        // GONE also frees the item's space; this class never shows the item again.
        view.setVisibility(View.GONE);
    }

    /**
     * Get the icon drawable.
     * 
     * @return drawable instance
     */
    public final Drawable getIconDrawable() {
        return iconView.getBackground();
    }

    @Override
    public final void onClick(View view) {
        // The listener gets this wrapper, not the view, so it can tell items apart by getIndex or
        // getText. It must not be null.
        listener.onMenuItemClicked(this);
    }
}
