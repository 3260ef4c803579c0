/*
 * Stand-in for the board maker's JNI library of a FriendlyARM board, which no registry serves.
 * It keeps only the calls that this app makes, and the device's side that a test plays:
 * GPIO as the board's kernel keeps it, in sysfs under /sys/class/gpio (value 1 is the key
 * released), PWM in memory (pwm), and serial ports in memory, each one a test attaches.
 */
package com.friendlyarm.AndroidSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class HardwareControler {

    private static final String GPIO_PATH = "/sys/class/gpio";

    /** What each PWM pin plays: its value, or 0 once stopped. */
    public static final Map<Integer, Integer> pwm = new HashMap<>();

    private static final Map<String, SerialDevice> attached = new HashMap<>();
    private static final Map<Integer, SerialDevice> opened = new HashMap<>();
    private static int nextFd = 3;

    /** One serial device: the bytes it received, and those waiting to be read from it. */
    public static class SerialDevice {
        public final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private final ArrayDeque<Byte> waiting = new ArrayDeque<>();

        public void reply(int... bytes) {
            for (int b : bytes) {
                waiting.add((byte) b);
            }
        }
    }

    public static SerialDevice attachSerialPort(String devName) {
        SerialDevice device = new SerialDevice();
        attached.put(devName, device);
        return device;
    }

    public static void reset() {
        pwm.clear();
        attached.clear();
        opened.clear();
    }

    public static int exportGPIOPin(int pin) {
        if (!new File(GPIO_PATH).isDirectory()) {
            return -1;
        }
        try {
            Path dir = Files.createDirectories(new File(GPIO_PATH, "gpio" + pin).toPath());
            Files.write(dir.resolve("value"), "1".getBytes());
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static int unexportGPIOPin(int pin) {
        File dir = new File(GPIO_PATH, "gpio" + pin);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return dir.delete() ? 0 : -1;
    }

    public static int getGPIOValue(int pin) {
        try {
            File value = new File(GPIO_PATH, "gpio" + pin + "/value");
            return Integer.parseInt(new String(Files.readAllBytes(value.toPath())).trim());
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    public static int PWMPlayEx(int pin, int value) {
        pwm.put(pin, value);
        return 0;
    }

    public static int PWMStopEx(int pin) {
        pwm.put(pin, 0);
        return 0;
    }

    public static int openSerialPortEx(String devName, int speed, int dataBits, int stopBits,
                                       String parityBit, String flowCtrl) {
        SerialDevice device = attached.get(devName);
        if (device == null) {
            return -1;
        }
        opened.put(nextFd, device);
        return nextFd++;
    }

    public static int write(int fd, byte[] data) {
        SerialDevice device = opened.get(fd);
        if (device == null) {
            return -1;
        }
        device.received.write(data, 0, data.length);
        return data.length;
    }

    public static int select(int fd, int sec, int usec) {
        SerialDevice device = opened.get(fd);
        if (device == null) {
            return -1;
        }
        return device.waiting.isEmpty() ? 0 : 1;
    }

    public static int read(int fd, byte[] buf, int len) {
        SerialDevice device = opened.get(fd);
        if (device == null) {
            return -1;
        }
        int count = 0;
        while (count < len && !device.waiting.isEmpty()) {
            buf[count++] = device.waiting.poll();
        }
        return count;
    }

    public static int close(int fd) {
        return opened.remove(fd) != null ? 0 : -1;
    }

}
