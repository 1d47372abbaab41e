package com.bratavio.platform.antitheft;

/**
 * Calls refresh on the given block screen when run, so a refresh can be posted as an action.
 */
final class BlockScreenRefresher implements Runnable {
    final BlockScreenActivity activity;

    BlockScreenRefresher(BlockScreenActivity activityAdapter) {
        activity = activityAdapter;
    }

    @Override
    public void run() {
        activity.refresh();
    }
}
