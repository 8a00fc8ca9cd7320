/*
 * Streams a track in pieces and plays it as an audio screen. A chunk loader fetches the current
 * track, each loaded chunk goes to a new PlayerThread, and player callbacks chain on to the next
 * chunk when one finishes. loadTrack resets all playback state and prepares a fresh loader without
 * starting it. The play button starts the loader, the first chunk event starts playback, and each
 * end-of-media event either plays on or resets the track. Key presses move a focus index across
 * four buttons and an optional cover image, or change the volume in volume mode, while frame ticks
 * and render turn the shared fields into elapsed time and drawing.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class MusicPlayer extends BaseScreen implements PlayerListener, ActionListener
{
    private Font font;
    private ChunkLoader loader;
    private String totalTime;
    private String elapsedTime;
    private boolean started;
    private boolean chunkReady;
    private boolean streamDone;
    /**
     * True while elapsed time must not advance; cleared only when the player reports it has
     * started, and set again before each chunk is played or when the player is stopped.
     */
    private boolean stopped;
    private boolean prefetchPending;
    /**
     * Seconds played across all chunks of the track; it grows only by forward steps of the
     * player's media time, so a new player starting again at zero doesn't reset it.
     */
    private long elapsedSeconds;
    private long mediaSeconds;
    /**
     * Estimated track length in seconds, used as a divisor in render; starts at 1 and is put back
     * to 1 when the estimate comes out as 0.
     */
    private long totalSeconds;
    /**
     * Volume step from 0 to 10, multiplied by 10 when handed to the player's volume control.
     */
    private int volume;
    private Player player;
    private byte [] chunkData;
    private String mimeType;
    private MusicPlayer self;
    /**
     * Bitrate in kbit/s, used to estimate the duration from the file size.
     */
    private int bitrate;
    private int totalBytes;
    /**
     * Percent of the stream fetched, as reported by the loader; drawn as the buffered part of the
     * progress bar.
     */
    private int progressPercent;
    /**
     * Focus position: 0 to 3 are previous, play/stop, next and volume; 4 to 7 mean the cover image
     * is focused, reached by adding 4.
     */
    private int controlIndex;
    /**
     * Image index into iconImages for each of the four button slots; odd indexes are the hover
     * variants of the even index before them.
     */
    private int[] buttonIcons;
    private BaseScreen parentScreen;
    private int trackIndex;
    private Vector tracks;
    private TrackInfo track;
    private Image coverImage;
    private Image[] iconImages;
    private boolean volumeMode;
    private boolean supported;
    private Image timeIcon;
    /**
     * Layout rows computed once from the screen size in the static block.
     */
    private static final int titleY;
    private static final int coverY;
    private static final int progressY;
    private static final int barWidth;
    private int dotCount;
    int pendingCount;
    /**
     * True from loadTrack until the first chunk arrives; only that first chunk starts playback
     * from onMessage, later ones are played from playerUpdate.
     */
    public boolean ready;
    /**
     * True from pressing play until the loader reports a percent; it blocks the direction keys and
     * shows the animated loading text.
     */
    private boolean loading;
    /**
     * Media time in seconds seen on the previous tick, kept to turn each new reading into a
     * forward delta.
     */
    private long lastMediaSeconds;
    private int frameTicks;
    
    /**
     * The list is indexed again when moving to the previous or next track, so it must not be empty
     * and trackIndex must be in range.
     */
    public MusicPlayer(final Vector trackList, final int trackIndex, final BaseScreen parentScreen) {
        this.font = Ui.getFont();
        this.loader = null;
        this.totalTime = "0:0";
        this.elapsedTime = "0:0";
        this.started = false;
        this.chunkReady = false;
        this.streamDone = false;
        this.stopped = true;
        this.prefetchPending = false;
        this.elapsedSeconds = 0L;
        this.mediaSeconds = 0L;
        this.totalSeconds = 1L;
        this.volume = 10;
        this.player = null;
        this.chunkData = null;
        this.mimeType = "audio/mpeg";
        this.self = null;
        this.bitrate = 32;
        this.totalBytes = 1;
        this.progressPercent = 0;
        this.controlIndex = 1;
        // Replaced by updateButtons inside loadTrack before the first render.
        this.buttonIcons = new int[] { 0, 5, 3, 8 };
        this.coverImage = null;
        this.iconImages = new Image[11];
        this.volumeMode = false;
        this.supported = true;
        this.timeIcon = null;
        this.dotCount = 1;
        this.pendingCount = 0;
        this.ready = true;
        this.loading = false;
        this.lastMediaSeconds = 0L;
        this.frameTicks = 0;
        this.trackIndex = trackIndex;
        this.tracks = trackList;
        this.parentScreen = parentScreen;
        this.track = (TrackInfo)trackList.elementAt(trackIndex);
        // Menu ids 19 and 0 and the back command id 2 are dispatched in onAction.
        final OptionsMenu menu = new OptionsMenu();
        menu.addItem(new KeyAction(19, "Tải về"));
        menu.addItem(new KeyAction(0, "Gửi tặng"));
        this.addAction(menu);
        this.setRightCommand(new MenuItem(2, Strings.get("COMMON_BACK")));
        this.self = this;
        try {
            // Even slots hold the normal icons and odd slots the hover icon of the slot before; an
            // IOException on one load leaves that slot and all later ones null.
            this.timeIcon = Image.createImage("/music_time.png");
            this.iconImages[0] = Image.createImage("/music_pre.png");
            this.iconImages[2] = Image.createImage("/music_play.png");
            this.iconImages[4] = Image.createImage("/music_stop.png");
            this.iconImages[6] = Image.createImage("/music_next.png");
            this.iconImages[8] = Image.createImage("/music_speaker.png");
            this.iconImages[1] = Image.createImage("/music_pre_hover.png");
            this.iconImages[3] = Image.createImage("/music_play_hover.png");
            this.iconImages[5] = Image.createImage("/music_stop_hover.png");
            this.iconImages[7] = Image.createImage("/music_next_hover.png");
            this.iconImages[9] = Image.createImage("/music_speaker_hover.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // A track without an ad has no cover picture
        if (this.track.coverUrl != null) {
            // The result comes back as download_completed with a title other than load_download
            // and is decoded into coverImage in onMessage.
            this.startDownload(this.track.coverUrl, "GET", null, false, false, false, "-1");
        }
        // Only prepares the loader; playback waits for the play button.
        this.loadTrack();
        super.setListener((ActionListener)this);
        this.supported = true;
    }
    
    /**
     * Resets the screen to a stopped, not-yet-loaded state for the current track. Any old loader
     * is halted and its connection closed before a new one is built, so at most one loader is held
     * at a time. It is called on construction, track change, stop, back, end of stream, and from
     * outside the class through loadTrackOf.
     */
    private void loadTrack() {
        if (this.loader != null) {
            this.loader.halt();
            this.loader.closeConnection();
            this.loader = null;
        }
        this.loader = new ChunkLoader(this);
        this.chunkData = null;
        this.ready = true;
        this.prefetchPending = true;
        this.elapsedSeconds = 0L;
        this.totalSeconds = 1L;
        // Setting 1 rather than 0 keeps the percent text hidden until the loader reports real
        // progress, since paintStatus needs a value above 1.
        this.progressPercent = 1;
        System.out.println(this.track.coverUrl);
        System.out.println(this.track.audioUrl);
        System.out.println(this.track.adActionType);
        // Truncated to the bar width so the title fits between the side margins.
        this.track.name = AppUtils.truncateText(this.track.name, MusicPlayer.barWidth, this.font);
        this.totalTime = (this.elapsedTime = "0:0");
        this.started = false;
        this.streamDone = false;
        // Runs after started is cleared so the play slot shows the play icon again.
        this.updateButtons();
        System.out.println("MP3 URL: " + this.track.audioUrl);
        this.loader.setUrl(this.track.audioUrl);
    }
    
    /**
     * Draws the background, the button row (only the speaker icon in volume mode), the volume or
     * progress bar, title and times, commands, and status text. The cover, the soft keys and any
     * overlay are drawn last so they sit on top.
     */
    public final void render(final GraphicsWrapper graphicsWrapper, final boolean drawFocusRing) {
        graphicsWrapper.setColor(2236962);
        graphicsWrapper.fillRect(0, 0, Ui.screenWidth, Ui.screenHeight);
        graphicsWrapper.setColor(328965);
        graphicsWrapper.fillRect(0, MusicPlayer.coverY + 1, Ui.screenWidth, 120);
        if (!this.volumeMode) {
            graphicsWrapper.drawImage(this.iconImages[this.buttonIcons[0]], Ui.screenWidth / 2 - 48, MusicPlayer.titleY + 1 + 14, 3);
            graphicsWrapper.drawImage(this.iconImages[this.buttonIcons[1]], Ui.screenWidth / 2, MusicPlayer.titleY + 1 + 14, 3);
            graphicsWrapper.drawImage(this.iconImages[this.buttonIcons[2]], Ui.screenWidth / 2 + 48, MusicPlayer.titleY + 1 + 14, 3);
            graphicsWrapper.drawImage(this.iconImages[this.buttonIcons[3]], Ui.screenWidth - 10 - ((Image)this.iconImages[this.buttonIcons[3]]).getWidth(), MusicPlayer.titleY + 1 + 14, 3);
        }
        else {
            graphicsWrapper.drawImage(this.iconImages[9], Ui.screenWidth / 2, MusicPlayer.titleY + 1 + 14, 3);
        }
        if (this.volumeMode) {
            // Ten segments with 3-pixel gaps: a 240-pixel screen gives a 220-pixel bar and
            // segments of (220 - 27) / 10 = 19 pixels, starting 22 pixels apart.
            final int volumeBarWidth = Ui.screenWidth - 20;
            final int segmentWidth = (volumeBarWidth - (10 - 1) * 3) / 10;
            graphicsWrapper.setColor(7960953);
            graphicsWrapper.fillRect(10, MusicPlayer.progressY, volumeBarWidth, 8);
            graphicsWrapper.setColor(16757760);
            for (int i = 0; i < this.volume; ++i) {
                graphicsWrapper.fillRect(10 + (segmentWidth + 3) * i, MusicPlayer.progressY, segmentWidth, 8);
            }
            // Rounding down leaves a gap at the right end (in the example the last segment ends at
            // 227 against a bar end of 230), so at full volume an extra segment is drawn flush
            // with the right edge.
            if (this.volume == 10) {
                graphicsWrapper.fillRect(Ui.screenWidth - 10 - segmentWidth, MusicPlayer.progressY, segmentWidth, 8);
            }
            graphicsWrapper.setColor(0);
        }
        else {
            graphicsWrapper.setColor(7960953);
            graphicsWrapper.fillRoundRect(10, MusicPlayer.progressY, Ui.screenWidth - 20, 4, 4, 4);
            // The played width is barWidth * elapsed / total, e.g. 220 * 60 / 240 = 55 pixels; it
            // is clamped because elapsed can pass the estimated total.
            int progressWidth = Integer.parseInt("" + MusicPlayer.barWidth * this.elapsedSeconds / this.totalSeconds);
            if (progressWidth >= MusicPlayer.barWidth) {
                progressWidth = MusicPlayer.barWidth;
            }
            graphicsWrapper.setColor(10658466);
            // The buffered part is drawn first so the played part covers it.
            Ui.drawBar(graphicsWrapper, 10, MusicPlayer.progressY, MusicPlayer.barWidth * this.progressPercent / 100, 3);
            graphicsWrapper.setColor(11655508);
            Ui.drawBar(graphicsWrapper, 10, MusicPlayer.progressY, progressWidth, 3);
            graphicsWrapper.drawImage(this.timeIcon, 10 + progressWidth, MusicPlayer.progressY + 2, 3);
        }
        this.font.drawText(graphicsWrapper, this.track.name, 10, MusicPlayer.coverY + 15);
        this.font.drawText(graphicsWrapper, this.elapsedTime, 10, MusicPlayer.progressY + 15);
        this.font.drawTextAnchored(graphicsWrapper, this.totalTime, Ui.screenWidth - 10, MusicPlayer.progressY + 15, 72);
        super.commands.paint(graphicsWrapper);
        this.paintStatus(graphicsWrapper);
        if (this.coverImage != null) {
            // Space left for the cover above the layout rows. A taller cover is drawn from the
            // top, a shorter one is centred in that space, and with controlIndex above 3 a frame
            // marks it as focused.
            final int coverMaxHeight = Ui.screenHeight - 89 - 29 - 21;
            if (this.coverImage.getHeight() > coverMaxHeight) {
                graphicsWrapper.drawImage(this.coverImage, Ui.screenWidth / 2, 0, 17);
                if (this.controlIndex > 3) {
                    graphicsWrapper.setColor(14114560);
                    graphicsWrapper.drawRect((Ui.screenWidth - this.coverImage.getWidth()) / 2, 0, this.coverImage.getWidth(), coverMaxHeight);
                }
            }
            else {
                graphicsWrapper.drawImage(this.coverImage, Ui.screenWidth / 2, coverMaxHeight / 2, 3);
                if (this.controlIndex > 3) {
                    graphicsWrapper.setColor(14114560);
                    graphicsWrapper.drawRect((Ui.screenWidth - this.coverImage.getWidth()) / 2, (coverMaxHeight - this.coverImage.getHeight()) / 2, this.coverImage.getWidth(), this.coverImage.getHeight());
                }
            }
        }
        this.drawSoftKeys(graphicsWrapper);
        this.drawOverlay(graphicsWrapper);
    }
    
    /**
     * Shows the download percent while waiting for the first chunk, otherwise animated loading
     * dots while the loader starts; the unsupported notice is drawn at the same spot on top of
     * either.
     */
    private void paintStatus(final GraphicsWrapper graphicsWrapper) {
        if (this.ready && this.progressPercent > 1) {
            this.font.drawTextAnchored(graphicsWrapper, "" + this.progressPercent + "%", Ui.screenWidth / 2, Ui.screenHeight - 18, 65);
        }
        else if (this.loading) {
            String s = "Đang tải";
            for (int i = 1; i <= this.dotCount; ++i) {
                s += ".";
            }
            // The x position doesn't depend on the dot count, so adding dots doesn't move the
            // text's anchor.
            this.font.drawTextAnchored(graphicsWrapper, s, Ui.screenWidth / 2 - this.font.stringWidth("Đang"), Ui.screenHeight - 18, 68);
        }
        if (!this.supported) {
            this.font.drawTextAnchored(graphicsWrapper, "UnSupport MP3", Ui.screenWidth / 2, Ui.screenHeight - 18, 65);
        }
    }
    
    @Override
    public final void onFrameTick(final int elapsedMillis) {
        if (this.loading) {
            this.frameTicks += elapsedMillis;
            // Dots cycle through 1, 2 and 3, stepping each time more than 300 ms have gathered.
            if (this.frameTicks > 300) {
                if (++this.dotCount == 4) {
                    this.dotCount = 1;
                }
                this.frameTicks = 0;
            }
        }
        try {
            try {
                // 400 is Player.STARTED. Because stopped stays true between startPlayback and the
                // player's started event, no time counts while a chunk is being prepared.
                if (!this.stopped && this.player != null && this.player.getState() == 400) {
                    this.mediaSeconds = this.player.getMediaTime() / 1000000L;
                    // Only forward movement is added. When the next chunk's player starts again
                    // from 0, the reading drops and nothing is added, and lastMediaSeconds follows
                    // it down, so 30 seconds in one chunk plus 5 in the next shows 0:35.
                    if (this.mediaSeconds > this.lastMediaSeconds) {
                        this.elapsedSeconds += this.mediaSeconds - this.lastMediaSeconds;
                    }
                    this.lastMediaSeconds = this.mediaSeconds;
                    // Minutes and seconds without zero padding, e.g. 125 seconds gives 2:5.
                    this.elapsedTime = this.elapsedSeconds / 60L + ":" + (this.elapsedSeconds - this.elapsedSeconds / 60L * 60L);
                }
            }
            catch (Exception ex) {
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        super.onFrameTick(elapsedMillis);
    }
    
    /**
     * Hands the held chunk to a new PlayerThread; stopped is set so elapsed time pauses until
     * playerUpdate sees the player start.
     */
    private void startPlayback() {
        System.out.println("###### Play");
        this.stopped = true;
        new PlayerThread(this).start();
    }
    
    /**
     * Prints the flags and the chunk size to standard output without changing any state.
     */
    public final void dumpState() {
        System.out.println(this.stopped + " " + this.loader.loaderStarted + " " + this.started);
        System.out.println(this.chunkData);
        if (this.chunkData != null) {
            System.out.println(this.chunkData.length);
        }
    }
    
    /**
     * Stopping and releasing are tried separately, so a failing stop still lets deallocate and
     * close run; the field is cleared in every case.
     */
    private void stopPlayer() {
        if (this.player == null) {
            return;
        }
        try {
            this.stopped = true;
            this.player.stop();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.player.deallocate();
            this.player.close();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        this.player = null;
    }
    
    /**
     * Takes events from the download overlay, dialogs and the chunk loader, and updates playback
     * state from them.
     */
    public final void onMessage(final String s, final Object[] array) {
        if (s.equals("download_completed")) {
            final DownloadScreen downloadScreen = (DownloadScreen)super.overlay;
            this.hideDialog();
            // load_download is the title of the request made from the options menu; any other
            // finished download is taken as the cover picture.
            if (!downloadScreen.getTitle().equals("load_download")) {
                try {
                    final byte[] data;
                    this.coverImage = Image.createImage((data = downloadScreen.getData()), 0, data.length);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            final ServerResponse response;
            // After the response is handled, any returned link is opened by the platform, and this
            // screen is shown again if a loading screen is current.
            handleResponse(downloadScreen.getResponse());
            if ((response = downloadScreen.getResponse()).link != null) {
                try {
                    System.out.println(response.link);
                    ((MIDlet)RenderThread.instance.getMidlet()).platformRequest(response.link);
                    if (RenderThread.instance.getNavigator().getCurrentScreen() instanceof LoadingScreen) {
                        RenderThread.instance.getNavigator().showScreen(this);
                    }
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                    this.show(Ui.createDialog("Lỗi truy cập nội dung, hãy thử lại sau!", this, "", "", Strings.get("COMMON_CLOSE"), "close"));
                }
                return;
            }
        }
        else {
            if ("cancel".equals(s) || "close".equals(s) || "download_canceled".equals(s)) {
                this.hideDialog();
                return;
            }
            if (ChunkLoader.EVENT_CHUNK_LOADED.equals(s)) {
                // Chunk and percent events count only once the loader has been started from the
                // play button.
                if (this.loader.loaderStarted) {
                    this.chunkData = (byte[])array[0];
                    this.chunkReady = true;
                    System.out.println("chunkIsReady size " + this.chunkData.length);
                    // Only the first chunk after loadTrack starts playback here; ready stays false
                    // until the next reset.
                    if (this.ready) {
                        this.ready = false;
                        this.startPlayback();
                        return;
                    }
                }
            }
            else if (ChunkLoader.EVENT_CHUNK_FILE_SIZE.equals(s)) {
                this.totalBytes = ((Integer)array[0]).intValue();
                System.out.println("TOTAL ====================================== " + this.totalBytes);
                // Duration estimated from the file size at the fixed bitrate (kbit/s)
                this.totalSeconds = 8 * this.totalBytes / 1000 / this.bitrate;
                // Worked example: 960000 bytes at 32 kbit/s gives 8 * 960000 / 1000 / 32 = 240
                // seconds, shown as 4:0.
                final int totalMinutes = (int)this.totalSeconds / 60;
                this.totalTime = totalMinutes + ":" + (this.totalSeconds - totalMinutes * 60);
                // Files under 4000 bytes estimate to 0 seconds; 1 is restored so the division in
                // render stays defined, while totalTime still reads 0:0.
                if (this.totalSeconds == 0L) {
                    this.totalSeconds = 1L;
                    return;
                }
            }
            else if (ChunkLoader.EVENT_CHUNK_PERCENT.equals(s)) {
                if (this.loader.loaderStarted) {
                    this.loading = false;
                    this.progressPercent = ((Integer)array[0]).intValue();
                    return;
                }
            }
            else {
                if (ChunkLoader.EVENT_CHUNK_FINISH.equals(s)) {
                    // Marks the whole stream as fetched; checked at end of media to decide whether
                    // the track is over.
                    this.streamDone = true;
                    return;
                }
            }
        }
    }
    
    @Override
    protected final boolean handleKey(final int pressedKey) {
        switch (pressedKey) {
            case -16: {
                this.selectAction();
                break;
            }
            case -8: {
                if (this.loading) {
                    return true;
                }
                if (this.volumeMode) {
                    if (this.volume < 10) {
                        ++this.volume;
                        this.setVolume(this.volume);
                    }
                    break;
                }
                else if (this.controlIndex < 4) {
                    ++this.controlIndex;
                    if (this.controlIndex > 3) {
                        this.controlIndex = 0;
                    }
                    this.updateButtons();
                    break;
                }
                break;
            }
            case -4: {
                if (this.loading) {
                    return true;
                }
                if (this.volumeMode) {
                    if (this.volume > 0) {
                        --this.volume;
                        this.setVolume(this.volume);
                    }
                    break;
                }
                else if (this.controlIndex < 4) {
                    --this.controlIndex;
                    if (this.controlIndex < 0) {
                        this.controlIndex = 3;
                    }
                    this.updateButtons();
                    break;
                }
                break;
            }
            case -2: {
                if (this.loading) {
                    return true;
                }
                if (this.volumeMode) {
                    if (this.volume > 0) {
                        --this.volume;
                        this.setVolume(this.volume);
                    }
                    break;
                }
                else if (this.coverImage != null && this.controlIndex >= 4) {
                    this.controlIndex -= 4;
                    this.updateButtons();
                    break;
                }
                break;
            }
            case -1: {
                if (this.loading) {
                    return true;
                }
                if (this.volumeMode) {
                    if (this.volume < 10) {
                        ++this.volume;
                        this.setVolume(this.volume);
                    }
                    break;
                }
                else if (this.coverImage != null && this.controlIndex < 4) {
                    this.controlIndex += 4;
                    this.updateButtons();
                    break;
                }
                break;
            }
            case 10:
                this.selectAction();
                break;
        }
        return super.handleKey(pressedKey);
    }
    
    /**
     * Carries out the focused control; with the cover focused it runs the track's ad action
     * instead.
     */
    private void selectAction() {
        // Indexes above 3 mean the cover image is focused
        if (this.controlIndex > 3) {
            new ItemAction(this.track.adActionType, this.track.adActionUrl, this).execute();
            return;
        }
        switch (this.controlIndex) {
            // Previous track, wrapping from the first entry to the last.
            case 0: {
                this.stopPlayer();
                if (--this.trackIndex == -1) {
                    this.trackIndex = this.tracks.size() - 1;
                }
                this.track = (TrackInfo)this.tracks.elementAt(this.trackIndex);
                this.supported = true;
                this.loadTrack();
                break;
            }
            case 1: {
                // Play/stop logic: while a player has started, stop and reset. If nothing has
                // started yet, start the loader and show the loading state. If the loader runs but
                // no player has started, loadTrack drops that loader.
                if (this.player != null && this.started) {
                    System.out.println("###### Click Stop button");
                    this.stopped = true;
                    this.stopPlayer();
                    this.loadTrack();
                    break;
                }
                if (!this.loader.loaderStarted && !this.started) {
                    System.out.println("###### Click start button and start loader");
                    this.supported = true;
                    this.started = true;
                    this.updateButtons();
                    // Set before start so that onMessage accepts this loader's chunk events.
                    this.loader.loaderStarted = true;
                    this.loading = true;
                    this.loader.start();
                    break;
                }
                if (this.loader.loaderStarted) {
                    this.loading = false;
                    this.loadTrack();
                    break;
                }
                break;
            }
            case 2: {
                this.supported = true;
                this.stopPlayer();
                // Next track, wrapping from the last entry to the first.
                if (++this.trackIndex == this.tracks.size()) {
                    this.trackIndex = 0;
                }
                this.track = (TrackInfo)this.tracks.elementAt(this.trackIndex);
                this.loadTrack();
                break;
            }
            case 3: {
                // Leaving volume mode applies the chosen level to the player; each step inside the
                // mode already applies it too.
                this.volumeMode = !this.volumeMode;
                if (!this.volumeMode) {
                    this.setVolume(this.volume);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Fills the four slots from controlIndex: the focused slot uses its hover image, slot 1 shows
     * play before playback starts and stop after, and slot 3 is the speaker. With the cover
     * focused, no slot is highlighted.
     */
    private void updateButtons() {
        switch (this.controlIndex) {
            case 0: {
                this.buttonIcons[0] = 1;
                if (!this.started) {
                    this.buttonIcons[1] = 2;
                }
                else {
                    this.buttonIcons[1] = 4;
                }
                this.buttonIcons[2] = 6;
                this.buttonIcons[3] = 8;
                break;
            }
            case 1: {
                this.buttonIcons[0] = 0;
                if (!this.started) {
                    this.buttonIcons[1] = 3;
                }
                else {
                    this.buttonIcons[1] = 5;
                }
                this.buttonIcons[2] = 6;
                this.buttonIcons[3] = 8;
                break;
            }
            case 2: {
                this.buttonIcons[0] = 0;
                if (!this.started) {
                    this.buttonIcons[1] = 2;
                }
                else {
                    this.buttonIcons[1] = 4;
                }
                this.buttonIcons[2] = 7;
                this.buttonIcons[3] = 8;
                break;
            }
            case 3: {
                this.buttonIcons[0] = 0;
                if (!this.started) {
                    this.buttonIcons[1] = 2;
                }
                else {
                    this.buttonIcons[1] = 4;
                }
                this.buttonIcons[2] = 6;
                this.buttonIcons[3] = 9;
                break;
            }
            default: {
                this.buttonIcons[0] = 0;
                if (!this.started) {
                    this.buttonIcons[1] = 2;
                }
                else {
                    this.buttonIcons[1] = 4;
                }
                this.buttonIcons[2] = 6;
                this.buttonIcons[3] = 8;
                break;
            }
        }
    }
    
    @Override
    public final void onAction(final CommandEvent commandEvent) {
        if (commandEvent.getItem() instanceof MenuItem) {
            System.out.println("111");
            if (((MenuItem)commandEvent.getItem()).getId() == 2) {
                this.stopPlayer();
                this.loadTrack();
                RenderThread.instance.getNavigator().showScreen(this.parentScreen);
            }
        }
        else if (commandEvent.getItem() instanceof KeyAction) {
            switch (((KeyAction)commandEvent.getItem()).getId()) {
                case 19: {
                    this.startRequest(new StringBuffer(String.valueOf(super.url)).append(this.track.trackId).append(AppConfig.instance.buildParams()).toString(), "GET", null, false, "load_download");
                    break;
                }
                default: {
                    AppUtils.showUnsupportedFeature(this);
                    break;
                }
            }
        }
    }
    
    @Override
    public final void playerUpdate(final Player player, final String event, Object data) {
        // A device-available event releases the current player.
        if ("deviceAvailable".equals(event.toString())) {
            this.stopPlayer();
        }
        switch (player.getState()) {
            case 300: {
                System.out.println("###### Player Prefetched");
                if ("endOfMedia".equals(event)) {
                    // Restart the track unless another chunk is loaded or still coming
                    if (!this.loader.loaderStarted || (this.streamDone && this.chunkData == null)) {
                        this.stopPlayer();
                        this.loadTrack();
                        return;
                    }
                    this.loader.allowLarge = true;
                    try {
                        // The finished player is closed before the next one is created.
                        this.player.close();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    this.startPlayback();
                    break;
                }
                break;
            }
            case 400: {
                System.out.println("###### Player start");
                this.stopped = false;
                this.started = true;
                this.updateButtons();
                break;
            }
        }
    }
    
    /**
     * Applies step n (0 to 10) as level n * 10 on the 0 to 100 VolumeControl scale; skipped when
     * there is no player or when it is CLOSED (state 0).
     */
    private void setVolume(final int n) {
        if (this.player == null) {
            return;
        }
        if (this.player.getState() == 0) {
            return;
        }
        ((VolumeControl)((Controllable)this.player).getControl("VolumeControl")).setLevel(n * 10);
    }
    
    /**
     * Package-level static accessors give code outside this class access to the private playback
     * fields and to loadTrack.
     */
    static void resetMediaTime(final MusicPlayer p, final long seconds) { p.lastMediaSeconds = seconds; }
    static void setPrefetchPending(final MusicPlayer p, final boolean pending) { p.prefetchPending = pending; }
    static boolean isPrefetchPending(final MusicPlayer p) { return p.prefetchPending; }
    static boolean isChunkReady(final MusicPlayer p) { return p.chunkReady; }
    static void setChunkReady(final MusicPlayer p, final boolean ready) { p.chunkReady = ready; }
    static byte[] getChunkData(final MusicPlayer p) { return p.chunkData; }
    static void setChunkData(final MusicPlayer p, final byte[] data) { p.chunkData = data; }
    static String getMimeType(final MusicPlayer p) { return p.mimeType; }
    static void setPlayer(final MusicPlayer p, final Player player) { p.player = player; }
    static Player getPlayer(final MusicPlayer p) { return p.player; }
    static PlayerListener getSelf(final MusicPlayer p) { return p.self; }
    static int getVolume(final MusicPlayer p) { return p.volume; }
    static ChunkLoader getLoader(final MusicPlayer p) { return p.loader; }
    static boolean isEndReached(final MusicPlayer p) { return p.streamDone; }
    static void markUnsupported(final MusicPlayer p, final boolean supported) { p.supported = supported; }
    static void loadTrackOf(final MusicPlayer p) { p.loadTrack(); }
    
    static {
        // Layout rows, measured up from the bottom bar
        coverY = (titleY = Ui.screenHeight - Skin.bottomHeight - 29) - 89;
        // Example for a 320-pixel screen with a 20-pixel bottom bar: titleY 271, coverY 182,
        // progressY 227.
        progressY = MusicPlayer.coverY + 45;
        barWidth = Ui.screenWidth - 20;
    }
}
