/*
 * Loads the title, message and two button labels for the invalid-answers dialog of
 * ScrAtInvalidAnswers, each read once from string resources when the object is built.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class InvalidAnswersTexts {
    final ScrAtInvalidAnswers screen;
    String title;
    String message;
    String forgotAnswersLabel;
    String okLabel;

    public InvalidAnswersTexts(ScrAtInvalidAnswers screen) {
        this.screen = screen;
        this.title = this.screen.getString(R.string.title_dlg_at_invalid_information);
        this.message = this.screen.getString(R.string.msg_dlg_invalid_information);
        this.forgotAnswersLabel = this.screen.getString(R.string.btn_forgot_answers);
        this.okLabel = this.screen.getString(R.string.btn_ok);
    }
}
