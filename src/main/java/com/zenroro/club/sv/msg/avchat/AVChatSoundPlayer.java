package com.zenroro.club.sv.msg.avchat;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Call sounds: ALERT rings once, on the one tone generator this player keeps.
 */
public class AVChatSoundPlayer {
    private static final AVChatSoundPlayer instance = new AVChatSoundPlayer();
    private ToneGenerator tone;

    public enum RingerType {
        ALERT
    }

    public static AVChatSoundPlayer getInstance() {
        return instance;
    }

    public void play(RingerType type) {
        if (tone == null) {
            tone = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
        }
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 500);
    }
}
