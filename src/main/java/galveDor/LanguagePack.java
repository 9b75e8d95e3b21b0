/*
 * Keeps one shared holder of the platform Localization and of the TextResource built for its
 * locale; setLocalization stores the Localization and rebuilds the text, while construction and
 * setEnglishLocalization rebuild it for the root locale.
 */
package galveDor;

import com.ur.urcap.api.domain.system.localization.Localization;

import java.util.Locale;

public class LanguagePack {
	public static final Locale rootLanguageLocale = Locale.ENGLISH;

	
	public static LanguagePack getInstance(){
		return instance;
	}
	private static LanguagePack instance  = new LanguagePack();
	
	private Localization localization;
	private TextResource textResource;
	
	private LanguagePack(){
		createDefaultLocalization();
	}
	
	private void createDefaultLocalization(){
		createTextResource(Locale.ROOT);
	}
	
	/**
	 * Leaves the stored Localization unchanged, so only the text switches back to the root
	 * language.
	 */
	public void setEnglishLocalization(){
		createDefaultLocalization();
	}
	public void setLocalization(Localization localization) {
		this.localization = localization;
		createTextResource(localization.getLocale());
	}
	
	public Localization getLocalization() {
		return localization;
	}

	public TextResource getTextResource(){
		return textResource;
	}
	
	private void createTextResource(Locale locale){
		textResource = new TextResource(locale);
	}
	
	
}
