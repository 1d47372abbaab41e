/*
 * Names the layouts a list row can take, by leading image, number of text lines and trailing
 * widget.
 */
package com.bratavio.platform.components.activities;

public enum ListItemLayoutType
{
    IMAGE_FOUR_TEXT_WITH_IMAGE, SINGLE_TEXT_HEADING, IMAGE_TRIPPLE_TEXT, IMAGE_DOUBLE_TEXT_WITH_RIGHT_TEXT, IMAGE_TRIPPLE_TEXT_WITH_CHECKBOX,
    IMAGE_DOUBLE_TEXT_WITH_CHECKBOX, DOUBLE_TEXT, SINGLE_TEXT, IMAGE_TRIPPLE_TEXT_WITH_IMAGE, DOUBLE_TEXT_WITH_CHECKBOX;
}
