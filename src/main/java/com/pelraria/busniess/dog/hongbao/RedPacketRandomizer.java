/*
 * Picks random X positions and bitmaps for dropped packets from one shared instance, created on
 * the first getInstance call.
 */
package com.pelraria.busniess.dog.hongbao;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Random;

/**
 *随机红包生成工具
 */
public class RedPacketRandomizer {

    private static RedPacketRandomizer instance;

    private Random random = new Random();

    /**
     * Computed from the first call's screen width, margin and size, then reused by later calls.
     */
    private int randomRange;

    private int lastX;

    private RedPacketRandomizer() {
    }

    public static RedPacketRandomizer getInstance() {
        if (instance == null) {
            instance = new RedPacketRandomizer();
        }
        return instance;
    }

    /**
     * 获取红包随机的X坐标，避免与上一个红包离得太近
     */
    public int randomX(int minMargin, int screenWidth, int size) {
        // A margin of zero or less becomes 30.
        int minMargin2 = minMargin > 0 ? minMargin : 30;
        if (random == null) {
            random = new Random();
        }
        if (randomRange <= 0) {
            randomRange = screenWidth - minMargin2 * 2 - size;
        }
        // Example: width 1080, margin 20 and size 200 give a range of 840 and X from 20 to 859. If
        // the last X was 500 and 420 is drawn, the two are closer than size, so X moves left to
        // 220. A move left that reaches 0 or less gives width minus twice the size, and a move
        // right past width minus size minus margin gives the margin.
        int newX = random.nextInt(randomRange) + minMargin2;
        if (Math.abs(lastX - newX) < size) {
            if (lastX > newX) {
                newX = newX - size;
                if (newX <= 0) {
                    newX = screenWidth - size * 2;
                }
            } else {
                newX = newX + size;
                if (newX > screenWidth - size - minMargin2) {
                    newX = minMargin2;
                }
            }
        }
        lastX = newX;
        return newX;
    }

    /**
     * 从列表中随机取一张图片
     */
    public Bitmap randomBitmap(List<Bitmap> list) {
        // A null or empty list gives null; otherwise each entry is equally likely.
        if (list == null) {
            return null;
        }
        int range = list.size();
        if (range <= 0) {
            return null;
        }
        if (random == null) {
            random = new Random();
        }
        return list.get(random.nextInt(range));
    }

}
