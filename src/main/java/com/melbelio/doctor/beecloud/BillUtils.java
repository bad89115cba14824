/*
 * Builds an order number from the current time to the millisecond plus three random digits.
 */
package com.melbelio.doctor.beecloud;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 生成支付订单号：时间加三位随机数，共20位数字
 */
public class BillUtils {
    private static final Random RANDOM = new Random();

    public static String genBillNum() {
        // Seventeen time digits plus three random digits make twenty. For example, a random value
        // of 7 becomes 007, so the length stays fixed.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date())
                + String.format(Locale.CHINA, "%03d", RANDOM.nextInt(1000));
    }
}
