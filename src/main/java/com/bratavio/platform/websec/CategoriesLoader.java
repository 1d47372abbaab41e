/*
 * Runnable that WebSecurityService starts once the engine is marked ready. It waits 15 seconds,
 * then asks the service for the category list up to 15 times, one second apart, and stops at the
 * first non-null answer.
 */
package com.bratavio.platform.websec;

import com.bratavio.websec.WSCategory;

final class CategoriesLoader implements Runnable {

    private CategoriesLoader() {
    }

    CategoriesLoader(byte byte0) {
        this();
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(15000L);
        } catch (InterruptedException interruptedexception) {
        }
        WSCategory wscategory[] = null;
        // Each attempt, including the one that succeeds, is followed by a one-second pause before
        // the condition is checked again.
        for (int i = 0; wscategory == null && i < 15; i++) {
            wscategory = WebSecurityService.getInstance().getCategories(false);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception1) {
            }
        }

    }
}
