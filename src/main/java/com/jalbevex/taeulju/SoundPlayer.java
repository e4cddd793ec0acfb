package com.jalbevex.taeulju;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the short effects and holds the one background music player.
 */
public class SoundPlayer
{
	static SoundPlayer instance;
	MediaPlayer musicPlayer;

	public static synchronized SoundPlayer getInstance()
	{
		if (instance == null)
		{
			instance = new SoundPlayer();
		}
		return instance;
	}

	/**
	 * Plays once and releases itself. Does nothing when no player can be made.
	 */
	public void playEffect(int rawRes, Context context)
	{
		try
		{
			MediaPlayer player = MediaPlayer.create(context, rawRes);
			if (player == null)
			{
				return;
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
			player.start();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Null when the sound cannot be opened.
	 */
	public MediaPlayer createPlayer(int rawRes, Context context, boolean loop)
	{
		try
		{
			MediaPlayer player = MediaPlayer.create(context, rawRes);
			if (player != null)
			{
				player.setLooping(loop);
			}
			return player;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	public void setMusicPlayer(MediaPlayer player)
	{
		musicPlayer = player;
	}

	public void stopMusic()
	{
		try
		{
			if (musicPlayer != null)
			{
				musicPlayer.stop();
				musicPlayer.release();
				musicPlayer = null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
