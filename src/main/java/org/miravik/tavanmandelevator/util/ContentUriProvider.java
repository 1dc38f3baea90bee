package org.miravik.tavanmandelevator.util;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider, declared in the manifest with the authority
 * org.miravik.tavanmandelevator.provider.
 */
public class ContentUriProvider extends FileProvider {
}
