/*
 * Runs PcmPlayer.play() off the caller's thread, because play() blocks until playback ends.
 */
package com.vallarix.encoder;

final class PlayThread extends Thread {
    private SinVoicePlayer player;

    PlayThread(SinVoicePlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.pcmPlayer.play();
    }
}
