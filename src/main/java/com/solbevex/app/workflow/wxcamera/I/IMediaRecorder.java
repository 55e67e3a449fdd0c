/*
 * Recorder contract: start and stop recording, take audio buffers with their byte count, and
 * report audio errors.
 */
package com.solbevex.app.workflow.wxcamera.I;

public interface IMediaRecorder {
    //开始录製
    void startRecord();
    //结束录製
    void stopRecord();
    //录音出错
    void onAudioError(int what, String msg);
    //接收录音数据
    void receiveAudioData(byte[] sourceBuffer, int size);
}
