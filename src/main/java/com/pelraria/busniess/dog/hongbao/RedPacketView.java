/*
 * Custom view that draws and hit-tests falling red packets. Packets sit in a concurrent map keyed
 * by type, so adding a packet of an existing type replaces it. onDraw drops packets that are
 * finished or below the view's height, draws the rest by state, then invalidates itself, so
 * drawing repeats every frame until the map is empty. Down events test each packet and launch
 * those that are hit and auto-finish; up and cancel lock further hit tests.
 */
package com.pelraria.busniess.dog.hongbao;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RedPacketView extends View {

    private int redPacketHeight;
    private int totalHeight;
    /**
     * ConcurrentHashMap lets onDraw remove entries while iterating over them without a
     * ConcurrentModificationException.
     */
    private Map<Integer, RedPacket> packets = new ConcurrentHashMap<>();
    /**
     * Set on up or cancel and cleared on each down; while set, touchAt stops before testing any
     * packet.
     */
    private boolean touchLocked;

    public RedPacketView(Context context) {
        super(context);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RedPacketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setRedPacketHeight(int redPacketHeight) {
        this.redPacketHeight = redPacketHeight;
    }

    public int getRedPacketHeight() {
        return redPacketHeight;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // totalHeight is 0 until this runs, so any packet with y above 0 is dropped by onDraw
        // before the first layout.
        setTotalHeight(h);
    }

    /**
     * One packet per type: a second packet with the same type replaces the first.
     */
    public void addPacket(int type, RedPacket packet) {
        if (packets == null) {
            packets = new ConcurrentHashMap<>();
        }
        packets.put(type, packet);
    }

    /**
     * Needed to restart drawing after the map emptied, since onDraw then returns without
     * invalidating.
     */
    public void refresh() {
        invalidate();
    }

    public boolean isEmpty() {
        return packets == null || packets.size() == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here, before the invalidate at the end, ends the redraw loop.
        if (isEmpty()) {
            return;
        }

        for (Map.Entry<Integer, RedPacket> item : packets.entrySet()) {
            RedPacket redPacket = item.getValue();
            // Packets below the view or already finished are dropped
            if (redPacket.getY() > getTotalHeight() || redPacket.isFinished()) {
                removePacket(packets, redPacket);
                continue;
            }
            // Packets without a normal bitmap stay in the map but are not drawn.
            if (redPacket.getNormalBitmap() == null) {
                continue;
            }

            // State 0 removes the packet. State 3 draws the normal bitmap at x, y. States 2 (pop)
            // and 1 (fly-in) draw the click or gold bitmap through the packet matrix. All three
            // skip drawing once the normal bitmap is recycled.
            switch (redPacket.getState()) {
                case 0:
                    removePacket(packets, redPacket);
                    break;

                case 3:
                    if (!redPacket.getNormalBitmap().isRecycled()) {
                        canvas.drawBitmap(redPacket.getNormalBitmap(), redPacket.getX(), redPacket.getY(), null);
                    }
                    break;

                case 2:
                    if (!redPacket.getNormalBitmap().isRecycled()) {
                        canvas.drawBitmap(redPacket.getClickBitmap(), redPacket.getMatrix(), null);
                    }
                    break;

                case 1:
                    if (!redPacket.getNormalBitmap().isRecycled()) {
                        canvas.drawBitmap(redPacket.getGoldBitmap(), redPacket.getMatrix(), null);
                    }
                    break;

            }
        }
        // Requests the next frame, which keeps the animation running while any packet remains.
        invalidate();
    }

    private void removePacket(Map<Integer, RedPacket> map, RedPacket packet) {
        if (map == null || packet == null) {
            return;
        }
        // Removes by the packet's getType, which matches the map key only if addPacket was given
        // that same type.
        map.remove(packet.getType());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchLocked = false;
                touchAt((int)event.getX(), (int)event.getY());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                touchLocked = false;
                int index = event.getActionIndex();
                int pointerId = event.getPointerId(index);
                // findPointerIndex maps the new pointer's ID back to its index, so the coordinates
                // of the pointer that just went down are tested.
                touchAt((int)event.getX(event.findPointerIndex(pointerId)), (int)event.getY(event.findPointerIndex(pointerId)));
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchLocked = true;
                break;
        }
        // Consuming every event keeps the rest of the gesture, including the up that sets the
        // lock, coming to this view.
        return true;
    }

    public void touchAt(int x, int y) {
        if (packets == null) {
            return;
        }
        for (Map.Entry<Integer, RedPacket> item : packets.entrySet()) {
            if (touchLocked) {
                break;
            }
            RedPacket redPacket = item.getValue();
            // Every packet visited saves its start position, whether or not it is hit.
            redPacket.saveStartPosition();
            // The loop does not stop after a launch, so one touch can launch several packets whose
            // areas overlap.
            if (redPacket.isAutoFinish() && redPacket.hitTest(x, y)) {
                redPacket.launch();
            }
        }
    }

    /**
     * Emptying the map also stops the redraw loop at the next onDraw.
     */
    public void clear() {
        if (packets != null) {
            packets.clear();
        }
    }
}
