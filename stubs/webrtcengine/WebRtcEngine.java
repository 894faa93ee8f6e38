/*
 * Replaces the org.webrtc natives with Robolectric shadows: each native object is kept as a Java
 * object in a static map under a counting handle, the shadows find it by the handle the Java side
 * holds, and the SDP and ICE callbacks are queued on one daemon thread, so they run in the order
 * they were queued.
 */
package webrtcengine;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.webrtc.CapturerObserver;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpSender;
import org.webrtc.SSLCertificateVerifier;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;

/**
 * Stand-in for WebRTC's native engine (libjingle_peerconnection_so of io.getstream:stream-webrtc-android,
 * which can't load on the JVM), for the start and the tests: Robolectric shadows of the org.webrtc natives
 * that the RTC client reaches, named in src/test/resources/robolectric.properties, where org.webrtc. is
 * an instrumented package. The Java side of org.webrtc runs as it is.
 *
 * Factories, peer connections, tracks and senders are handles. A connection's offer is SDP made from the
 * tracks added to it; setting the local description gathers one host candidate on 127.0.0.1; the
 * connection reports ICE connected once both descriptions are set and the remote side named a candidate.
 * Observers are called on one engine thread, as the native engine calls them on its signalling thread.
 * No media flows. The screen capturer starts and stops without the system's media projection.
 */
public class WebRtcEngine {
  private static final AtomicLong handles = new AtomicLong(1);
  private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
  private static final SecureRandom random = new SecureRandom();
  private static final ExecutorService signaling = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "webrtc-engine");
    thread.setDaemon(true);
    return thread;
  });

  private static long put(Object object) {
    long handle = handles.getAndIncrement();
    objects.put(handle, object);
    return handle;
  }

  @SuppressWarnings("unchecked")
  private static <T> T get(long handle) {
    return (T) objects.get(handle);
  }

  private static <T> T construct(Class<T> type, long handle) {
    try {
      Constructor<T> constructor = type.getDeclaredConstructor(long.class);
      constructor.setAccessible(true);
      return constructor.newInstance(handle);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Object field(Object object, String name) {
    try {
      Field field = object.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(object);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String token(int bytes) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < bytes; i++) text.append(String.format("%02X", random.nextInt(256)));
    return text.toString();
  }

  static final class Track {
    final String id;
    final String kind;
    boolean enabled = true;

    Track(String id, String kind) {
      this.id = id;
      this.kind = kind;
    }
  }

  static final class Sender {
    final long track;
    final List<String> streamIds;

    Sender(long track, List<String> streamIds) {
      this.track = track;
      this.streamIds = streamIds;
    }
  }

  static final class Connection {
    final PeerConnection.Observer observer;
    final List<Sender> senders = new ArrayList<>();
    final List<String> remoteCandidates = new ArrayList<>();
    SessionDescription local;
    SessionDescription remote;
    boolean connected;
    boolean closed;

    Connection(PeerConnection.Observer observer) {
      this.observer = observer;
    }

    /**
     * The offer has one codec per m-line, VP8 or opus, where the native engine lists its full
     * codec set; the constraints given to nativeCreateOffer are ignored.
     */
    String offer() {
      StringBuilder sdp = new StringBuilder("v=0\r\no=- " + Math.abs(random.nextLong()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
      StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
      for (int mid = 0; mid < senders.size(); mid++) bundle.append(' ').append(mid);
      sdp.append(bundle).append("\r\n");
      String ufrag = token(4);
      String pwd = token(12);
      String fingerprint = token(32).replaceAll("(..)(?!$)", "$1:");
      for (int mid = 0; mid < senders.size(); mid++) {
        Sender sender = senders.get(mid);
        Track track = get(sender.track);
        boolean video = track.kind.equals("video");
        sdp.append(video ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n" : "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
            .append("c=IN IP4 0.0.0.0\r\n")
            .append("a=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd).append("\r\n")
            .append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\na=setup:actpass\r\n")
            .append("a=mid:").append(mid).append("\r\na=sendrecv\r\na=rtcp-mux\r\n")
            .append(video ? "a=rtpmap:96 VP8/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\n");
        for (String stream : sender.streamIds) sdp.append("a=msid:").append(stream).append(' ').append(track.id).append("\r\n");
      }
      return sdp.toString();
    }

    /**
     * Goes straight to CONNECTED without the CHECKING state the native engine reports first, and
     * no connectivity check is made.
     */
    void connectIfReady() {
      boolean remoteCandidate = !remoteCandidates.isEmpty() || (remote != null && remote.description.contains("a=candidate:"));
      if (connected || closed || local == null || remote == null || !remoteCandidate) return;
      connected = true;
      observer.onIceConnectionChange(PeerConnection.IceConnectionState.CONNECTED);
      observer.onConnectionChange(PeerConnection.PeerConnectionState.CONNECTED);
    }
  }

  @Implements(PeerConnectionFactory.class)
  public static class ShadowPeerConnectionFactory {
    @Implementation
    protected static PeerConnectionFactory nativeCreatePeerConnectionFactory(Context context, PeerConnectionFactory.Options options,
        long audioDeviceModule, long audioEncoderFactory, long audioDecoderFactory, VideoEncoderFactory encoderFactory,
        VideoDecoderFactory decoderFactory, long audioProcessing, long fecControllerFactory, long networkControllerFactory,
        long networkStatePredictorFactory, long neteqFactoryFactory) {
      return construct(PeerConnectionFactory.class, put("factory"));
    }

    @Implementation
    protected static long nativeCreatePeerConnection(long factory, PeerConnection.RTCConfiguration configuration,
        MediaConstraints constraints, long observer, SSLCertificateVerifier verifier) {
      // The configuration is ignored, so its ICE servers and policies change nothing; the only
      // candidate is the loopback host one made when the local description is set.
      return put(new Connection(get(observer)));
    }

    @Implementation
    protected static long nativeCreateVideoSource(long factory, boolean isScreencast, boolean alignTimestamps) {
      return put("video source");
    }

    @Implementation
    protected static long nativeCreateVideoTrack(long factory, String id, long source) {
      return put(new Track(id, MediaStreamTrack.VIDEO_TRACK_KIND));
    }
  }

  @Implements(PeerConnection.class)
  public static class ShadowPeerConnection {
    @RealObject
    private PeerConnection real;

    private Connection connection() {
      return get((Long) field(real, "nativePeerConnection"));
    }

    @Implementation
    protected static long nativeCreatePeerConnectionObserver(PeerConnection.Observer observer) {
      return put(observer);
    }

    @Implementation
    protected RtpSender nativeAddTrack(long track, List<String> streamIds) {
      Sender sender = new Sender(track, streamIds);
      connection().senders.add(sender);
      return construct(RtpSender.class, put(sender));
    }

    @Implementation
    protected void nativeCreateOffer(SdpObserver observer, MediaConstraints constraints) {
      Connection connection = connection();
      signaling.execute(() -> observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, connection.offer())));
    }

    @Implementation
    protected void nativeSetLocalDescription(SdpObserver observer, SessionDescription description) {
      Connection connection = connection();
      signaling.execute(() -> {
        connection.local = description;
        observer.onSetSuccess();
        connection.observer.onIceGatheringChange(PeerConnection.IceGatheringState.GATHERING);
        connection.observer.onIceCandidate(new IceCandidate("0", 0,
            "candidate:1 1 udp 2130706431 127.0.0.1 " + (49152 + random.nextInt(16384)) + " typ host"));
        connection.observer.onIceGatheringChange(PeerConnection.IceGatheringState.COMPLETE);
        connection.connectIfReady();
      });
    }

    @Implementation
    protected void nativeSetRemoteDescription(SdpObserver observer, SessionDescription description) {
      Connection connection = connection();
      signaling.execute(() -> {
        boolean answer = description.type == SessionDescription.Type.ANSWER;
        if (answer && (connection.local == null || connection.local.type != SessionDescription.Type.OFFER)) {
          observer.onSetFailure("Called in wrong state: no local offer to answer");
          return;
        }
        connection.remote = description;
        observer.onSetSuccess();
        connection.connectIfReady();
      });
    }

    @Implementation
    protected SessionDescription nativeGetLocalDescription() {
      return connection().local;
    }

    @Implementation
    protected SessionDescription nativeGetRemoteDescription() {
      return connection().remote;
    }

    /**
     * Every candidate is accepted and true is returned even before a remote description is set,
     * where the native engine refuses a candidate without one.
     */
    @Implementation
    protected boolean nativeAddIceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
      Connection connection = connection();
      signaling.execute(() -> {
        connection.remoteCandidates.add(sdp);
        connection.connectIfReady();
      });
      return true;
    }

    @Implementation
    protected void nativeClose() {
      Connection connection = connection();
      signaling.execute(() -> {
        if (connection.closed) return;
        connection.closed = true;
        connection.observer.onIceConnectionChange(PeerConnection.IceConnectionState.CLOSED);
        connection.observer.onConnectionChange(PeerConnection.PeerConnectionState.CLOSED);
      });
    }
  }

  @Implements(MediaStreamTrack.class)
  public static class ShadowMediaStreamTrack {
    @Implementation
    protected static String nativeGetId(long track) {
      return WebRtcEngine.<Track>get(track).id;
    }

    @Implementation
    protected static String nativeGetKind(long track) {
      return WebRtcEngine.<Track>get(track).kind;
    }

    @Implementation
    protected static boolean nativeGetEnabled(long track) {
      return WebRtcEngine.<Track>get(track).enabled;
    }

    @Implementation
    protected static boolean nativeSetEnabled(long track, boolean enabled) {
      WebRtcEngine.<Track>get(track).enabled = enabled;
      return true;
    }
  }

  @Implements(RtpSender.class)
  public static class ShadowRtpSender {
    @Implementation
    protected static long nativeGetTrack(long sender) {
      return WebRtcEngine.<Sender>get(sender).track;
    }

    @Implementation
    protected static String nativeGetMediaType(long sender) {
      return WebRtcEngine.<Track>get(WebRtcEngine.<Sender>get(sender).track).kind;
    }
  }

  /** The screen capture: started and stopped for its observer, without the system's media projection. */
  @Implements(ScreenCapturerAndroid.class)
  public static class ShadowScreenCapturerAndroid {
    @RealObject
    private ScreenCapturerAndroid real;
    private boolean capturing;

    /**
     * Width, height and frame rate are ignored and no frames reach the observer; it only gets the
     * started and stopped callbacks.
     */
    @Implementation
    protected synchronized void startCapture(int width, int height, int frameRate) {
      capturing = true;
      ((CapturerObserver) field(real, "capturerObserver")).onCapturerStarted(true);
    }

    @Implementation
    protected synchronized void stopCapture() {
      if (!capturing) return;
      capturing = false;
      ((CapturerObserver) field(real, "capturerObserver")).onCapturerStopped();
    }

    public boolean isCapturing() {
      return capturing;
    }
  }
}
