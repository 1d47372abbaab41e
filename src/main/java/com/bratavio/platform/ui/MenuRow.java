/*
 * Holds the display data for one list row. The constructor stores a layout type and an untyped
 * values array, and populateFields unpacks that array into text, style, image and checked fields
 * according to the type. It also sets flags that tell a renderer which fields are meaningful.
 * Positions in the array depend on the type: image variants put the image resource id first, then
 * the texts, then one style per text, then an optional checked state or trailing image id. A
 * checked state given through setCheckedState before populateFields is kept, and is not
 * overwritten from the array.
 */
package com.bratavio.platform.ui;

import com.bratavio.platform.components.activities.ListItemLayoutType;

public final class MenuRow {
  public String text1;
  public String text2;
  public String text3;
  public String text4;
  public int textStyle1;
  public int textStyle2;
  public int textStyle3;
  public int textStyle4;
  public int imageResId;
  public int trailingImageResId;
  public boolean hasImage;
  public boolean hasTrailingImage;
  public boolean isDouble;
  public boolean hasCheckedState;
  public boolean isTriple;
  public boolean isQuad;
  public boolean hasRightText;
  public boolean hasCheckbox;
  public boolean isSingle;
  public boolean isHeading;
  public int checkedState;
  /**
   * The element types must match the casts in populateFields: Strings for texts and Integers for
   * styles, resource ids and the checked state.
   */
  private Object[] values;
  private ListItemLayoutType type;

  public MenuRow(ListItemLayoutType listItemLayoutType, Object[] values) {
    hasImage = false;
    hasTrailingImage = false;
    isDouble = false;
    hasCheckedState = false;
    isTriple = false;
    isQuad = false;
    hasRightText = false;
    hasCheckbox = false;
    isSingle = false;
    type = listItemLayoutType;
    this.values = values;
  }

  /**
   * Any exception is swallowed, such as a short array, a wrong element type, a null Integer being
   * unboxed or a null type in the switch. Fields assigned before the failing index keep their
   * values. For example, DOUBLE_TEXT given {"A", "B", 1} sets text1, text2 and textStyle1, then
   * fails at index 3 and leaves textStyle2 at 0.
   */
  public void populateFields() {
    try {
      switch (this.type) {
        case SINGLE_TEXT:
          isSingle = true;
          this.text1 = (String) this.values[0];
          // Expects {text, style}.
          this.textStyle1 = (Integer) this.values[1];
          break;
        case SINGLE_TEXT_HEADING:
          isSingle = true;
          isHeading = true;
          // Only the text is read, so a one-element array is enough here.
          this.text1 = (String) this.values[0];
          // no this.textStyle1
          break;
        case DOUBLE_TEXT:
          isDouble = true;
          this.text1 = (String) this.values[0];
          this.text2 = (String) this.values[1];
          // Expects {text1, text2, style1, style2}.
          this.textStyle1 = (Integer) this.values[2];
          this.textStyle2 = (Integer) this.values[3];
          break;
        case DOUBLE_TEXT_WITH_CHECKBOX:
          isDouble = true;
          hasCheckbox = true;
          this.text1 = (String) this.values[0];
          this.text2 = (String) this.values[1];
          this.textStyle1 = (Integer) this.values[2];
          this.textStyle2 = (Integer) this.values[3];
          // Index 4 is used only when setCheckedState has not already supplied a state.
          if (!hasCheckedState) {
            this.checkedState = (Integer) this.values[4];
          }
          break;
        case IMAGE_TRIPPLE_TEXT:
          isTriple = true;
          hasImage = true;
          hasCheckbox = false;
          // Expects {image, text1, text2, text3, style1, style2, style3}, which is seven values.
          this.imageResId = (Integer) this.values[0];
          this.text1 = (String) this.values[1];
          this.text2 = (String) this.values[2];
          this.text3 = (String) this.values[3];
          this.textStyle1 = (Integer) this.values[4];
          this.textStyle2 = (Integer) this.values[5];
          this.textStyle3 = (Integer) this.values[6];
          // no (Integer) this.values[7]
          break;
        case IMAGE_DOUBLE_TEXT_WITH_CHECKBOX:
          isDouble = true;
          hasImage = true;
          hasCheckbox = true;
          // Expects {image, text1, text2, style1, style2, checked}; index 5 is skipped if a state
          // was already set.
          this.imageResId = (Integer) this.values[0];
          this.text1 = (String) this.values[1];
          this.text2 = (String) this.values[2];
          this.textStyle1 = (Integer) this.values[3];
          this.textStyle2 = (Integer) this.values[4];
          if (!hasCheckedState) {
            this.checkedState = (Integer) this.values[5];
          }
          break;
        case IMAGE_DOUBLE_TEXT_WITH_RIGHT_TEXT:
          // isDouble is set here even though three texts are read; the third text comes together
          // with the hasRightText flag.
          hasImage = true;
          isDouble = true;
          hasRightText = true;
          hasCheckbox = false;
          this.imageResId = (Integer) this.values[0];
          this.text1 = (String) this.values[1];
          this.text2 = (String) this.values[2];
          this.text3 = (String) this.values[3];
          this.textStyle1 = (Integer) this.values[4];
          this.textStyle2 = (Integer) this.values[5];
          this.textStyle3 = (Integer) this.values[6];
          // no (Integer) this.values[7]
          break;
        case IMAGE_TRIPPLE_TEXT_WITH_CHECKBOX:
          isTriple = true;
          hasImage = true;
          hasCheckbox = true;
          // Expects eight values, with the checked state at index 7.
          this.imageResId = (Integer) this.values[0];
          this.text1 = (String) this.values[1];
          this.text2 = (String) this.values[2];
          this.text3 = (String) this.values[3];
          this.textStyle1 = (Integer) this.values[4];
          this.textStyle2 = (Integer) this.values[5];
          this.textStyle3 = (Integer) this.values[6];
          if (!hasCheckedState) {
            this.checkedState = (Integer) this.values[7];
          }
          break;
        case IMAGE_FOUR_TEXT_WITH_IMAGE:
          isQuad = true;
          hasImage = true;
          hasTrailingImage = true;
          // Expects ten values: the image, four texts, four styles and the trailing image id at
          // index 9.
          this.imageResId = (Integer) this.values[0];
          this.text1 = (String) this.values[1];
          this.text2 = (String) this.values[2];
          this.text3 = (String) this.values[3];
          this.text4 = (String) this.values[4];
          this.textStyle1 = (Integer) this.values[5];
          this.textStyle2 = (Integer) this.values[6];
          this.textStyle3 = (Integer) this.values[7];
          this.textStyle4 = (Integer) this.values[8];
          this.trailingImageResId = (Integer) this.values[9];
          break;
        case IMAGE_TRIPPLE_TEXT_WITH_IMAGE:
          isTriple = true;
          hasImage = true;
          hasTrailingImage = true;
          // Expects eight values, with the trailing image id at index 7.
          this.imageResId = (Integer) this.values[0];
          this.text1 = (String) this.values[1];
          this.text2 = (String) this.values[2];
          this.text3 = (String) this.values[3];
          this.textStyle1 = (Integer) this.values[4];
          this.textStyle2 = (Integer) this.values[5];
          this.textStyle3 = (Integer) this.values[6];
          this.trailingImageResId = (Integer) this.values[7];
          break;
        // Any other type leaves every field as the constructor set it.
        default:
          break;
      }
    } catch (Exception e) {
      // no-op
    }
  }

  /**
   * This must be called before populateFields for the state to survive in the checkbox layouts.
   */
  public void setCheckedState(int checkedState) {
    this.checkedState = checkedState;
    hasCheckedState = true;
  }

}
