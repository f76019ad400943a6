package animation;

/** Hears a CircleProgressView start and stop spinning. */
public interface AnimationStateListener
{
	/**
	 * Called once per change, since spin() and stopSpinning() ignore repeated calls.
	 */
	void onStateChanged(AnimationStatus state);
}
