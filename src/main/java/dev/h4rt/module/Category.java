package dev.h4rt.module;

public enum Category {
	// --- Client tab ---
	COMBAT("Combat", "combat", Tab.CLIENT),
	MISC("Misc", "misc", Tab.CLIENT),
	RENDER("Render", "render", Tab.CLIENT),
	VISUALS("Visuals", "visuals", Tab.CLIENT),
	CLIENT("Client", "client", Tab.CLIENT),

	// --- Donut tab ---
	FINDERS("Finders", "finders", Tab.DONUT),
	ESP("ESP", "esp", Tab.DONUT),
	ECONOMY("Economy", "economy", Tab.DONUT),
	UTILITY("Utility", "utility", Tab.DONUT),
	MAPS("Maps", "maps", Tab.DONUT);

	public enum Tab { CLIENT, DONUT }

	private String displayName;
	private String iconId;
	private Tab tab;

	Category(String displayName, String iconId, Tab tab) {
		this.displayName = displayName;
		this.iconId = iconId;
		this.tab = tab;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getIconId() {
		return iconId;
	}

	public Tab getTab() {
		return tab;
	}
}
