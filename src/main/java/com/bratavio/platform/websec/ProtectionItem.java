package com.bratavio.platform.websec;

/**
 * One protection option, made of a type code, display text and an on/off state. The state changes
 * only through setEnabled and toggle.
 */
public final class ProtectionItem
{
    private String text;
    private int type;
    private boolean enabled;
    
    public ProtectionItem(final int type, final String text, final boolean enabled) {
        this.text = "";
        this.type = type;
        this.text = text;
        this.enabled = enabled;
    }
    
    public final String getText() {
        return this.text;
    }
    
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    public final boolean isEnabled() {
        return this.enabled;
    }
    
    public final void toggle() {
        this.enabled = !this.enabled;
    }
    
    public final int getType() {
        return this.type;
    }
}
