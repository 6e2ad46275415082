/*
 * Plays a raw sound on a looping stream and stops it, all through one shared SoundPool. soundId
 * and streamId are static so that stopSound can stop the stream that playSound's load callback
 * started. Each call does its pool work on a new thread.
 */
package com.jalravia.network;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.hanzhong.R;

public class SoundPlayer {

    private  static SoundPlayer instance = new SoundPlayer();
    /**
     * Up to 10 simultaneous streams on the system audio stream.
     */
    private static SoundPool soundPool= new SoundPool(10, AudioManager.STREAM_SYSTEM,  5);
    private static int soundId;
    private static int streamId;

    public static SoundPlayer getInstance(){
        return instance;
    }

    public void stopSound(final Context context){

        new Thread(){
            public void run(){
                soundPool.stop(streamId);

            }
        }.start();
    }

    public  void playSound(final Context context){
        try {
            new Thread(){
                public void run(){
                    // Stops and unloads the previous sample first, so repeated calls do not keep
                    // earlier loops playing or earlier samples loaded.
                    soundPool.stop(streamId);
                    soundPool.unload(soundId);
                    soundId = soundPool.load(context, R.raw.sound, 1);
                    // Playback starts only once loading completes; loop -1 repeats until stopped,
                    // and the returned id is kept for stopSound.
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            //循环播放
                            streamId = soundPool.play(sampleId, 1, 1, 0, -1, 1);
                        }
                    });

                }
            }.start();


        } catch (Exception e) {
            // This catch covers only creating and starting the thread; anything thrown inside run
            // is not caught here.
            e.printStackTrace();
        }


    }
}
