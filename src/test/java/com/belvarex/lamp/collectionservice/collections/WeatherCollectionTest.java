/*
 * Broadcasts a weather collection request and plays the sensor's side on the serial port
 * /dev/ttySAC3. It checks the request frame written to that port and the temperature and humidity
 * in the result broadcast. A port that was never attached, or a reply whose CRC fails, must give
 * no result.
 */
package com.belvarex.lamp.collectionservice.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belvarex.lamp.collectionservice.BroadcastActions;
import com.belvarex.lamp.collectionservice.Broadcasts;
import com.friendlyarm.AndroidSDK.HardwareControler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeatherCollectionTest {

    private static final String SENSOR = "/dev/ttySAC3";

    @Before
    public void resetBoard() {
        HardwareControler.reset();
    }

    private List<Intent> collect() {
        Broadcasts.deliver(new Intent(BroadcastActions.ACTION_COLLECTION_WEATHER_DATA));
        return Broadcasts.sent(BroadcastActions.ACTION_COLLECTION_WEATHER_DATA_RESULT);
    }

    @Test
    public void replyGivesSignedTemperatureAndHumidity() {
        HardwareControler.SerialDevice sensor = HardwareControler.attachSerialPort(SENSOR);
        // A Modbus read reply: address 1, function 3, byte count 4, two data registers, then two
        // CRC bytes; the first register has its top bit set and the expected temperature is
        // negative.
        sensor.reply(0x01, 0x03, 0x04, 0x80, 0x64, 0x17, 0x70, 0x9C, 0x38);
        List<Intent> results = collect();
        assertEquals(1, results.size());
        assertEquals(-1.0f, results.get(0).getFloatExtra("temperature", 0), 0);
        assertEquals(60.0f, results.get(0).getFloatExtra("humidity", 0), 0);
        // The request must be address 1, function 3, start register 0x0027, count 2, followed by
        // its two CRC bytes.
        assertArrayEquals(new byte[]{0x01, 0x03, 0x00, 0x27, 0x00, 0x02, 0x74, 0x00},
                sensor.received.toByteArray());
    }

    @Test
    public void positiveTemperatureIsRoundedToOneDecimalInAnyLocale() {
        Locale locale = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma, and 23.5 must still come out; the finally
        // block restores the default for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            HardwareControler.attachSerialPort(SENSOR)
                    .reply(0x01, 0x03, 0x04, 0x09, 0x2B, 0x17, 0x70, 0x87, 0xB3);
            assertEquals(23.5f, collect().get(0).getFloatExtra("temperature", 0), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void missingPortOrBadCrcSendsNothing() {
        assertTrue(collect().isEmpty());
        HardwareControler.attachSerialPort(SENSOR)
                .reply(0x01, 0x03, 0x04, 0x80, 0x64, 0x17, 0x70, 0x9C, 0x39);
        assertTrue(collect().isEmpty());
    }
}
