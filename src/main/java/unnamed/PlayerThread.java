package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Controllable;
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
			owner.pendingCount++;
			System.out.println("Start Player Thread " + owner.pendingCount);

			MusicPlayer.resetMediaTime(owner, 0);

			MusicPlayer.clearPrefetch(owner, false);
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
			if (MusicPlayer.isPrefetchPending(owner))
			{
				MusicPlayer.clearPrefetch(owner, false);
				System.out.println("End Player Thread " + owner.pendingCount);
				return ;
			}
			byte[] data = MusicPlayer.getChunkData(owner);
			owner.dumpState();
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			try
			{
				MusicPlayer.setPlayer(owner, Manager.createPlayer(in, MusicPlayer.getMimeType(owner)));
				try
				{
					MusicPlayer.getPlayer(owner).realize();
				}
				catch (Exception e1)
				{
					System.out.println("player realize " + e1.toString());
				}
				try
				{
					MusicPlayer.getPlayer(owner).prefetch();
				}
				catch (Exception re)
				{
					System.out.println("player prefetch " + re.toString());
				}
				MusicPlayer.getPlayer(owner).setLoopCount(1);
				MusicPlayer.getPlayer(owner).addPlayerListener(MusicPlayer.getSelf(owner));
				System.out.println("Start player");
				try
				{
					MusicPlayer.getPlayer(owner).start();
					VolumeControl vc = (VolumeControl) ((Controllable)MusicPlayer.getPlayer(owner)).getControl("VolumeControl");
					
					vc.setLevel(MusicPlayer.getVolume(owner) * 10);

					MusicPlayer.getLoader(owner).paused = false;
					MusicPlayer.clearChunk(owner, (byte[])null);
					MusicPlayer.clearLoading(owner, false);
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
				catch (Exception e2)
				{
					System.out.println("player start " + e2.toString());
					if (MusicPlayer.getLoader(owner).resumable)
					{
						MusicPlayer.markUnsupported(owner, false);
					}
					MusicPlayer.loadTrackOf(owner);
				}
			}
			catch (Exception e1)
			{
				System.out.println("create player " + e1.toString());
				if (MusicPlayer.getLoader(owner).resumable)
				{
					MusicPlayer.markUnsupported(owner, false);
				}
				MusicPlayer.loadTrackOf(owner);
			}
		}
		catch (Exception e)
		{
			System.out.println("player out of range");
			e.printStackTrace();
		}
		System.out.println("End Player Thread " + owner.pendingCount);
	}
};
