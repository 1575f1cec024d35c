package media;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Puts the host's stand-ins for the platform media scanner and MediaStore in place under
 * Robolectric, where the app's unchanged code reaches them: binding
 * com.android.providers.media/.MediaScannerService yields a MediaScanner, and authority "media"
 * resolves to a MediaStoreProvider.
 */
public final class MediaHost {
	private MediaHost() {
	}

	public static void install(final Application application) {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// For the scanner's intent only: the play service's binder is the default for the rest.
		final ComponentName scanner = new ComponentName("com.android.providers.media",
				"com.android.providers.media.MediaScannerService");
		Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
				new Intent().setComponent(scanner), scanner, new MediaScanner(application));
	}
}
