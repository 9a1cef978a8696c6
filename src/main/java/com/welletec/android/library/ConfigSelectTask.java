/*
 * Passes a config that did not match to the game view, together with the pixel format that was
 * wanted.
 */
package com.welletec.android.library;

final class ConfigSelectTask implements Runnable
{
	private ConfigChooser owner;
	private final EglConfigInfo config;
	
	ConfigSelectTask(ConfigChooser _owner, EglConfigInfo _config) {
		owner = _owner;
		config = _config;
	}

	@Override
	public final void run() {
		Gateway.getActivity().gameView.onConfigChosen(owner.targetScore, config);
	}
}
