/*
 * Tells SecurityQuestionScreen which of its two question slots the next picker result should fill.
 */
package com.bratavio.platform.antitheft;

enum QuestionSlot
{
  ONE, TWO
}
