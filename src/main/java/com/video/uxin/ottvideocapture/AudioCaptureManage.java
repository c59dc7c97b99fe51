/*
 * Captures microphone PCM on a background thread and feeds each buffer to one of two encoders:
 * TextureMovieEncoder when record is 1, otherwise the FFmpeg path in VideoMux. The constructor
 * fixes the format and buffer size. StartAudioCapture opens the recorder and launches the reader
 * thread. stopAudioCapture raises the stop flag and waits for that thread. Timestamps come from
 * the shared PtsUtil clock.
 */
package com.video.uxin.ottvideocapture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.video.uxin.ottvideocapture.video.TextureMovieEncoder;

import java.util.Arrays;

public class AudioCaptureManage {
	private final String TAG = "AudioCaptureManage";

	private int m_iAudioSamleRate = 44100;
	private int m_iBitDepth = 16;
	private int m_iBitDepthModel = AudioFormat.ENCODING_PCM_16BIT;
	private int m_iChannels = 1;
	private int m_iChannelsModel = AudioFormat.CHANNEL_IN_MONO;
	private int m_iAudioEncodeBitrate = 64000;
	private int m_iAudioRecordBufferSize = 4096;

	Thread m_audioRecordThread = null;
	private boolean m_bStopRecordThread = false;
	private long m_startPts = -1;
	private int m_DropAudioTime = 500;

	/**
	 * Two channels select stereo and any other count selects mono. A bit depth other than 8 or 16
	 * is logged and replaced by 16. The 4096 default buffer size is always replaced by
	 * AudioRecord.getMinBufferSize for the chosen format.
	 */
	public AudioCaptureManage(int sample, int bitdepth, int channels,
			int bitrate) {
		m_iAudioSamleRate = sample;
		m_iChannels = channels;
		if (2 == channels) {
			m_iChannelsModel = AudioFormat.CHANNEL_IN_STEREO;
		} else {
			m_iChannelsModel = AudioFormat.CHANNEL_IN_MONO;
		}
		m_iBitDepth = bitdepth;
		if (8 == bitdepth) {
			m_iBitDepthModel = AudioFormat.ENCODING_PCM_8BIT;
		} else if (16 == bitdepth) {
			m_iBitDepthModel = AudioFormat.ENCODING_PCM_16BIT;
		} else {
			LogUtil.e(TAG, "no support audio bitDepth, set default 16bit");
			m_iBitDepthModel = AudioFormat.ENCODING_PCM_16BIT;
			m_iBitDepth = 16;
		}
		m_iAudioEncodeBitrate = bitrate;
		m_iAudioRecordBufferSize = AudioRecord.getMinBufferSize(
				m_iAudioSamleRate,
				m_iChannelsModel, m_iBitDepthModel);
	}

	public int StartAudioCapture(final int record, long startPts) {
		LogUtil.i(TAG, "come into StartAudioCapture------------");
		m_startPts = startPts;

		// The hard encoder is set up before recording begins, with twice the read buffer size.
		if (1 == record) {
			TextureMovieEncoder.getInstance().InitAudioEncode(
					m_iAudioSamleRate, 
					m_iChannels, 
					m_iAudioEncodeBitrate,
					m_iAudioRecordBufferSize * 2);
		}

		final AudioRecord audioRcd = new AudioRecord(
				MediaRecorder.AudioSource.MIC, m_iAudioSamleRate,
				m_iChannelsModel, m_iBitDepthModel, m_iAudioRecordBufferSize);
		final byte[] szReadBuf = new byte[m_iAudioRecordBufferSize];
		audioRcd.startRecording();
		// If the recorder does not report the expected recording state, the call returns -1 before
		// any reader thread is created.
		if (3 != audioRcd.getRecordingState()) {
			LogUtil.e(TAG, "start Audio Record failed!!");
			return -1;
		}

		// Reset before the thread starts, so a stopAudioCapture() that comes at once is not lost.
		m_bStopRecordThread = false;
		m_audioRecordThread = new Thread() {
			@Override
			public void run() {
				LogUtil.i(TAG, "start to read audio data-------");
				long lStartTime = System.currentTimeMillis();
				long lEndTime = System.currentTimeMillis();
				while (!m_bStopRecordThread) {
					int ret = audioRcd.read(szReadBuf, 0,
							m_iAudioRecordBufferSize);
					// A negative read waits 20 ms and retries without encoding. A zero-length read
					// still goes on to the encoder.
					if (ret < 0) {
						LogUtil.e(TAG,
								"audioRecord read data failed! sleep 20ms");
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					// mute the audio captured during the first m_DropAudioTime ms
					if (lEndTime - lStartTime < m_DropAudioTime) {
						// lEndTime only advances inside the window. Once 500 ms have passed, the
						// check stays false for the rest of the run.
						lEndTime = System.currentTimeMillis();
						Arrays.fill(szReadBuf, (byte) 0x00);
					}

					// The hard path always hands over the full buffer, while the FFmpeg path
					// passes only the byte count actually read.
					if (1 == record) { // hard encode use mediacodec
						TextureMovieEncoder.getInstance().EncodeAudio(
								szReadBuf,
								PtsUtil.getInstance().getPts());
					} else {
						// soft encode use ffmpeg
						if (VideoMux.getInstance().FfmpegEncodeAudio(szReadBuf,
								ret, PtsUtil.getInstance().getPts(), 0) < 0) {
							// A failed FFmpeg encode reports an event but does not end the loop;
							// the next buffer is still read.
							LogUtil.e(TAG,"FfmpegEncodeAudio failed! report RECORDING_ABORT");
                            OttLivePlayerManage.reportEvent(-2);
						}
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				// The recorder is stopped and released on the reader thread itself, once the loop
				// sees the stop flag.
				audioRcd.stop();
				audioRcd.release();
				LogUtil.i(TAG, "stop to read audio data-------");
			}
		};
		m_audioRecordThread.start();

		LogUtil.i(TAG, "come out StartAudioCapture------------");
		return 0;
	}

	public void stopAudioCapture(int recordType) {
		LogUtil.i(TAG, "come into stopAudioCapture------");
		m_bStopRecordThread = true;
		if (m_audioRecordThread != null) {
			try {
				// Joining waits until the reader has released the recorder. If the wait is
				// interrupted, the thread reference is kept.
				m_audioRecordThread.join();
				m_audioRecordThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (2 == recordType) {
			TextureMovieEncoder.getInstance().releaseAudioEncoder();
		}
		LogUtil.i(TAG, "come out stopAudioCapture------");
	}
}
