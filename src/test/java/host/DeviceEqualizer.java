package host;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * The host's equalizer as a device has it: BANDS bands (5 unless a test sets fewer before the
 * Player is built), levels from -15 to +15 dB, and the usual band frequencies.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
	public static short BANDS = 5;
	/**
	 * Band edges in milliHertz: band n spans HZ[n] to HZ[n + 1], so band 0 is 30 to 120 Hz. The
	 * six edges bound at most five bands.
	 */
	static final int[] HZ = { 30000, 120000, 460000, 1800000, 7000000, 20000000 };

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		// A duplicate leaves the caller's buffer position untouched; native order matches how
		// AudioEffect packs its parameters.
		ByteBuffer native_ = parameter.duplicate().order(ByteOrder.nativeOrder());
		// The parameter id is the int at offset 0; for a band query, the band index is the int at
		// offset 4.
		int param = native_.getInt(0);
		if (param == Equalizer.PARAM_NUM_BANDS)
			return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray(BANDS)));
		if (param == Equalizer.PARAM_LEVEL_RANGE)
			return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) -1500),
					AudioEffect.shortToByteArray((short) 1500))));
		if (param == Equalizer.PARAM_BAND_FREQ_RANGE) {
			int band = native_.getInt(4);
			return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(AudioEffect.intToByteArray(HZ[band]),
					AudioEffect.intToByteArray(HZ[band + 1]))));
		}
		if (param == Equalizer.PARAM_BAND_LEVEL)
			return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
		// Any other parameter gets the shadow's default.
		return super.getDefaultParameter(parameter);
	}
}
