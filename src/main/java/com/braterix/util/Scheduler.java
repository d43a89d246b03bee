/*
 * Runs UserCore.updateLvlUp on one background thread.
 */
package com.braterix.util;

import com.braterix.core.UserCore;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Scheduler {
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public void start() {
        // Planifier le reset au démarrage puis toutes les 24 heures
        scheduler.scheduleAtFixedRate(() -> resetLvlUp(), 0, 24, TimeUnit.HOURS);
    }

    private void resetLvlUp() {
    	UserCore.updateLvlUp();
    }
}
