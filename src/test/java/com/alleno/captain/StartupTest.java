package com.alleno.captain;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class StartupTest extends AppHarness {
    @Test
    public void freshInstallLandsOnLogin() {
        start(SplashActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
