package com.bratavio.platform.performance;

/**
 * One sample of ResourceMonitor: battery, CPU and memory in percent, the graded level (0 to 2)
 * and the Bluetooth and Wi-Fi states.
 */
public final class ResourceSnapshot
{
    final ResourceMonitor owner;
    public int batteryLevel;
    public int cpuUsage;
    public int memoryUsage;
    public int alertLevel;
    public boolean bluetoothEnabled;
    public boolean wifiEnabled;

    ResourceSnapshot(final ResourceMonitor owner) {
        this.owner = owner;
    }

    public final int getPerformanceLevel() {
        return this.alertLevel;
    }
}
