/*
 * Renders a fixed-length H.264 MP4 at 32 frames per second. The listener draws each frame onto the
 * encoder's input surface, and MediaMuxer writes the encoded output to the file. generateVideo
 * runs the whole loop on the calling thread and calls onDrawFrame and onProgress as it goes. It
 * finishes with onComplete or onError, unless stopped was already set. Setting stopped from
 * another thread cancels the run, which then ends with onError.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class VideoGenerator {
    public final VideoGenerateListener listener;
    /**
     * After a finished or cancelled run this stays true, so later generateVideo calls on the same
     * instance return with no callback.
     */
    public boolean stopped = false;
    /**
     * frameCount and timeUs start at zero only here, so they keep counting if generateVideo runs
     * again on the same instance.
     */
    public int frameCount;
    public final int frameDurationUs;
    public int videoTrackIndex;
    public long timeUs;
    public boolean muxerStarted = false;

    public VideoGenerator(VideoGenerateListener videoGenerateListener) {
        listener = videoGenerateListener;
        frameCount = 0;
        // 31250 microseconds is one frame at 32 fps: 1,000,000 / 32.
        frameDurationUs = 31250;
    }

    public final void generateVideo(float duration, int width, int height, String outputVideoPath) {
        // Each invalid argument reports the same generic message, and nothing is created.
        if (duration <= 0) {
            listener.onError("Error Create Video");
        } else if (width <= 0) {
            listener.onError("Error Create Video");
        } else if (height <= 0) {
            listener.onError("Error Create Video");
        } else if (outputVideoPath.equals("")) {
            listener.onError("Error Create Video");
        } else if (!stopped) {
            int frameRate = 32;
            // Example: a duration of 2.5 s gives 80 frames, the count at which the run succeeds.
            int totalCount = (int) (duration * ((float) frameRate));
            boolean success = false;
            // Example: 720 x 720 gives 16,588,800 bits per second.
            int bitRate = height * width * 32;
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            MediaMuxer muxer = null;
            MediaCodec encoder = null;
            Surface surface = null;
            try {
                muxer = new MediaMuxer(outputVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                encoder = MediaCodec.createEncoderByType("video/avc");
                // COLOR_FormatSurface makes the encoder take its input from the Surface created
                // below instead of byte buffers. createInputSurface must come after configure and
                // before start.
                format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                format.setInteger("bitrate", bitRate);
                format.setInteger("frame-rate", frameRate);
                format.setInteger("i-frame-interval", 2);
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                surface = encoder.createInputSurface();
                encoder.start();
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // The loop exits once the last frame is written, or when a cancel sets stopped.
                while (!stopped) {
                    // Each pass draws one frame through the listener, then takes at most one
                    // encoded buffer, waiting up to 20 ms.
                    Canvas canvas = surface.lockCanvas(new Rect(0, 0, width, height));
                    listener.onDrawFrame(canvas);
                    surface.unlockCanvasAndPost(canvas);
                    int outputBufferId = encoder.dequeueOutputBuffer(bufferInfo, 20000);
                    if (outputBufferId != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // The muxer can only add a track once the encoder reports its output
                        // format, so the muxer starts here. Buffers that arrive before this are
                        // released without being written.
                        if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            videoTrackIndex = muxer.addTrack(encoder.getOutputFormat());
                            muxer.start();
                            muxerStarted = true;
                        } else {
                            ByteBuffer outputBuffer = encoder.getOutputBuffer(outputBufferId);
                            if (outputBuffer != null) {
                                ((Buffer) outputBuffer).position(bufferInfo.offset);
                                ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                                if (muxerStarted) {
                                    muxer.writeSampleData(videoTrackIndex, outputBuffer, bufferInfo);
                                }
                                // The timestamp and progress advance per encoded buffer, not per
                                // drawn frame, so frameCount counts output buffers.
                                timeUs += (long) frameDurationUs;
                                bufferInfo.presentationTimeUs = timeUs;
                                frameCount = frameCount + 1;
                                listener.onProgress(frameCount, totalCount);
                                encoder.releaseOutputBuffer(outputBufferId, false);
                                if (totalCount == frameCount) {
                                    success = true;
                                    stopped = true;
                                }
                            }
                        }
                    }
                }
                surface.release();
                encoder.stop();
                encoder.release();
                // MediaMuxer.stop throws if the muxer never started, so it is skipped in that
                // case, while release always runs.
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
                // Leaving the loop without reaching totalCount means the run was cancelled through
                // stopped, and that is reported as an error.
                if (!success) {
                    listener.onError("Error Create Video");
                } else {
                    listener.onComplete();
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                releaseQuietly(surface, encoder, muxer);
                listener.onError(ex.toString());
            }
        }
    }

    /**
     * Each release has its own try, so one failure does not skip the rest; the muxer is released
     * without being stopped.
     */
    private static void releaseQuietly(Surface surface, MediaCodec encoder, MediaMuxer muxer) {
        try {
            if (surface != null) {
                surface.release();
            }
        } catch (Exception ignored) {
        }
        try {
            if (encoder != null) {
                encoder.release();
            }
        } catch (Exception ignored) {
        }
        try {
            if (muxer != null) {
                muxer.release();
            }
        } catch (Exception ignored) {
        }
    }
}
