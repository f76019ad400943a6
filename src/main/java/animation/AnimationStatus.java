package animation;

/** The spin states that a CircleProgressView reports to its AnimationStateListener. */
public enum AnimationStatus
{
	/**
	 * SPINNING comes from spin() and END_SPINNING from stopSpinning(), each once per change.
	 */
	SPINNING,
	END_SPINNING
}
