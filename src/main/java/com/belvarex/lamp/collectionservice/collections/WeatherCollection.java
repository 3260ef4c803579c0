/*
 * Reads temperature and humidity from a sensor on a serial port and broadcasts them. collection
 * opens the port at 9600 baud with 8 data bits, even parity and 1 stop bit. It runs one request
 * and response exchange in doCollection, then closes the port. Only on success does it send
 * ACTION_COLLECTION_WEATHER_DATA_RESULT with float temperature and humidity extras. doCollection
 * writes a fixed request, waits, reads the reply and checks its length, header and CRC16. It then
 * decodes and rounds the values into the instance fields that collection reads straight
 * afterwards.
 */
package com.belvarex.lamp.collectionservice.collections;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.friendlyarm.AndroidSDK.HardwareControler;
import com.belvarex.lamp.collectionservice.BroadcastActions;
import com.belvarex.lamp.collectionservice.crc.CRC16Modbus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

public class WeatherCollection implements ICollection {
    private final static String TAG = "WeatherCollection";

    private final static String DEVICE_NAME = "/dev/ttySAC3";
    private final static int DEVICE_SPEED = 9600;
    private final static int DATA_BITS = 8;
    private final static int STOP_BITS = 1;
    private final static String PARITY_BIT = "E";
    private final static String FLOW_CTRL = "N";

    // 温度
    private float mTemperature;
    // 湿度
    private float mHumidity;

    @Override
    public void collection(Context context, Intent intent) {
        int fd = HardwareControler.openSerialPortEx(DEVICE_NAME, DEVICE_SPEED,
                DATA_BITS, STOP_BITS, PARITY_BIT, FLOW_CTRL);
        // A negative descriptor means the port did not open; the method returns without any
        // broadcast.
        if (fd < 0) {
            Log.d(TAG, "无法打开温湿度采集设备，HardwareControler.openSerialPort返回值: " + -1);
            return;
        }
        boolean success = doCollection(fd);
        // The port is closed whether or not the exchange succeeded, before any broadcast is sent.
        HardwareControler.close(fd);

        if (success) {
            Intent callback = new Intent(BroadcastActions.ACTION_COLLECTION_WEATHER_DATA_RESULT);
            callback.putExtra("temperature", mTemperature);
            callback.putExtra("humidity", mHumidity);
            context.sendBroadcast(callback);
        } else {
            Log.d(TAG, "采集数据失败");
        }
    }

    /**
     * 执行采集数据
     * @return 返回是否采集成功
     */
    private boolean doCollection(int fd) {
        byte[] cmd = {0x01, 0x03, 0x00, 0x27, 0x00, 0x02, 0x74, 0x00};
        int ret = HardwareControler.write(fd, cmd);
        // A write count of zero or less counts as failure, and no read is attempted.
        if (ret <= 0) {
            Log.d(TAG, "温湿度采集数据写入失败，Code: " + ret);
            return false;
        }
        try {
            // Gives the device half a second to answer; only a select result of 1 leads to a read.
            Thread.sleep(500);
            ret = HardwareControler.select(fd, 0, 0);

            if (ret == 1) {
                byte[] buf = new byte[64];
                // Reads at most 64 bytes in a single call, so a reply that arrives in pieces fails
                // the 9-byte length check below.
                int read = HardwareControler.read(fd, buf, buf.length);
                Log.d(TAG, "收到数据，长度: " + read);
                if (read > 0) {
                    byte[] data = Arrays.copyOf(buf, read);
                    Log.d(TAG, Arrays.toString(data));
                    // A valid reply has exactly 9 bytes: 0x01, 0x03, a byte-count of 0x04, four
                    // data bytes, then two CRC bytes.
                    if (data.length == 9
                            && data[0] == (byte) 0x01
                            && data[1] == (byte) 0x03
                            && data[2] == (byte) 0x04) {
                        CRC16Modbus crc16 = new CRC16Modbus();
                        // The CRC covers the first 7 bytes, and the frame carries it low byte
                        // first, so the low byte is compared with data[7] and the high byte with
                        // data[8].
                        crc16.update(data, 0, data.length - 2);
                        byte[] crcResult = new byte[]{
                                (byte) (crc16.getValue() & 0x00FF),
                                (byte) ((crc16.getValue() & 0xFF00) >>> 8)};
                        // On a match, temperature is sign and magnitude: bit 7 of data[3] is the
                        // sign and the other 15 bits count hundredths, so 0x80 0x64 gives -1.00.
                        // Humidity is an unsigned 16-bit count of hundredths, so 0x12 0x34 gives
                        // 4660 / 100 = 46.6.
                        if (data[data.length - 2] == crcResult[0]
                                && data[data.length - 1] == crcResult[1]) { // 验证CRC16通过

                            // 温度
                            if ((data[3] & 0x80) != 0) {
                                // 负温，负温是用数据最高位表示
                                mTemperature = -(((data[3] & 0x7F) * 256 + (data[4] & 0xFF))) / 100F;
                            } else {
                                // 正温
                                mTemperature = (data[3] * 256 + (data[4] & 0xFF)) / 100F;
                            }
                            // 湿度
                            mHumidity = ((data[5] & 0xFF) * 256 + (data[6] & 0xFF)) / 100F;
                            // Rounds to one decimal, e.g. 23.47 becomes 23.5, with a decimal point in
                            // any locale.
                            DecimalFormat decimalFormat = new DecimalFormat("0.0",
                                    DecimalFormatSymbols.getInstance(Locale.ROOT));
                            // Parsing the formatted text back replaces each field with its
                            // one-decimal value, so the broadcast carries -1.0 rather than -1.00.
                            mTemperature = Float.parseFloat(decimalFormat.format(mTemperature));
                            mHumidity = Float.parseFloat(decimalFormat.format(mHumidity));
                            Log.d(TAG, "温湿度：" + mTemperature + "度，" + mHumidity + "%");

                            return true;
                        } else {
                            // On a CRC mismatch the fields keep their earlier values, and
                            // collection sends nothing because false is returned.
                            Log.d(TAG, String.format("CRC验证失败，计算结果: %02X%02X",
                                    crcResult[0], crcResult[1]));
                        }
                    } else {
                        Log.d(TAG, "接收到数据不正确");
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt during the wait is printed and treated as a failed collection.
            e.printStackTrace();
        }
        // Reached when select does not return 1, the read is empty, the frame is malformed, the
        // CRC does not match, or the wait is interrupted.
        return false;
    }
}
