/*
 * Runs one playback start for a MusicPlayer on its own thread, reading and writing the player's
 * state through static accessors. It waits for a downloaded chunk, builds a media player from
 * those bytes and starts it at the owner's volume. After a successful start it clears the chunk
 * and asks the loader for the next one while the stream has not ended and the loader is resumable.
 * If creating or starting the player fails, it calls markUnsupported when the loader is resumable
 * and then loadTrackOf.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;

final class PlayerThread extends Thread 
{
	private MusicPlayer owner;

	PlayerThread(MusicPlayer owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		try 
		{
			// Incremented on each run; here it only appears in log lines.
			owner.pendingCount++;
			System.out.println("Start Player Thread " + owner.pendingCount);

			MusicPlayer.resetMediaTime(owner, 0);

			// The flag is cleared before waiting, so only other code setting it during the wait
			// ends this run; the loop polls every 200 ms until a chunk is ready or the flag is
			// set.
			MusicPlayer.setPrefetchPending(owner, false);
			while (!MusicPlayer.isChunkReady(owner) && !MusicPlayer.isPrefetchPending(owner))
			{
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			// When the flag ended the wait, it is cleared again and no player is made.
			if (MusicPlayer.isPrefetchPending(owner))
			{
				MusicPlayer.setPrefetchPending(owner, false);
				System.out.println("End Player Thread " + owner.pendingCount);
				return ;
			}
			byte[] data = MusicPlayer.getChunkData(owner);
			owner.dumpState();
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			try
			{
				MusicPlayer.setPlayer(owner, Manager.createPlayer(in, MusicPlayer.getMimeType(owner)));
				// Failures in realize and prefetch are only logged; start still runs and decides
				// whether the chunk plays.
				try
				{
					MusicPlayer.getPlayer(owner).realize();
				}
				catch (Exception realizeError)
				{
					System.out.println("player realize " + realizeError.toString());
				}
				try
				{
					MusicPlayer.getPlayer(owner).prefetch();
				}
				catch (Exception prefetchError)
				{
					System.out.println("player prefetch " + prefetchError.toString());
				}
				// A loop count of 1 plays the chunk once.
				MusicPlayer.getPlayer(owner).setLoopCount(1);
				MusicPlayer.getPlayer(owner).addPlayerListener(MusicPlayer.getSelf(owner));
				System.out.println("Start player");
				try
				{
					MusicPlayer.getPlayer(owner).start();
					VolumeControl volumeControl = (VolumeControl) MusicPlayer.getPlayer(owner).getControl("VolumeControl");
					
					// The owner's volume is scaled by 10, so volume 7 gives level 70.
					volumeControl.setLevel(MusicPlayer.getVolume(owner) * 10);

					MusicPlayer.getLoader(owner).resumeRequested = false;
					// The chunk is cleared only after a successful start, so the next run waits
					// for a fresh chunk.
					MusicPlayer.setChunkData(owner, null);
					MusicPlayer.setChunkReady(owner, false);
					/*
					 * Start loading the next chunk if resuming didn't reach the end of
					 * the stream while playing the previous chunk.
					 */
					if (!MusicPlayer.isEndReached(owner) && MusicPlayer.getLoader(owner).resumable)
					{
						System.out.println("************************************** RESUME");
						MusicPlayer.getLoader(owner).resumeLoading();
					}
					else
					{
						System.out.println("******NOT******************************** RESUME because " + MusicPlayer.isEndReached(owner) + "  bs " + MusicPlayer.getLoader(owner).resumable);
					}
				}
				catch (Exception startError)
				{
					System.out.println("player start " + startError.toString());
					if (MusicPlayer.getLoader(owner).resumable)
					{
						MusicPlayer.markUnsupported(owner, false);
					}
					// Both failure paths end in loadTrackOf.
					MusicPlayer.loadTrackOf(owner);
				}
			}
			catch (Exception createError)
			{
				System.out.println("create player " + createError.toString());
				if (MusicPlayer.getLoader(owner).resumable)
				{
					MusicPlayer.markUnsupported(owner, false);
				}
				MusicPlayer.loadTrackOf(owner);
			}
		}
		catch (Exception e)
		{
			// Any other exception ends the run with only a log line.
			System.out.println("player out of range");
			e.printStackTrace();
		}
		System.out.println("End Player Thread " + owner.pendingCount);
	}
};
