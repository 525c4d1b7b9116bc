package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.mixin.ClientWorldSkyFlashAccessor;
import dev.h4rt.module.Category;
import dev.h4rt.module.ModuleManager;
import dev.h4rt.render.sky.AtmosphereAurora;
import dev.h4rt.render.sky.AtmosphereMath;
import dev.h4rt.render.sky.AtmosphereSky;
import dev.h4rt.render.sky.AtmosphereStars;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.ColorSetting;
import dev.h4rt.settings.ModeSetting;
import dev.h4rt.settings.SliderSetting;

import net.minecraft.class_12076;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_7833;

import org.joml.Vector3fc;
import org.joml.Vector4f;

/**
 * A custom themed sky: a gradient dome, twinkling stars, a Milky Way,
 * animated aurora curtains, theme palettes, twilight-tinted clouds, a
 * starry End sky, richer Nether fog, sun/moon halos and shooting stars.
 *
 * Everything is driven from the extracted sky render state. With "keep in
 * rain" on, rain and thunder are flattened to zero in the extracted state,
 * so the themed sky stays visible through storms.
 */
public final class AtmosphereModule extends dev.h4rt.module.Module {
	private static final String CUSTOM = "Custom";
	/** Moon scale factor while the glow is on. */
	private static final float MOON_SCALE = 1.4F;

	/** Hand-picked palettes: nightZenith, nightHorizon, twilight, auroraLow, auroraHigh, milkyWay. */
	private static final Theme[] THEMES = {
		new Theme("Borealis", 0x03070E, 0x0B2230, 0xC77B96, 0x2EFF9A, 0x8A4DFF, 0xC8DAFF),
		new Theme("Nebula",   0x07040F, 0x22163C, 0xD66FB8, 0xFF4FD8, 0x5B6CFF, 0xE6C8FF),
		new Theme("Anubis",   0x0A0705, 0x2C1B10, 0xE8894A, 0xFFB23A, 0xFF4A2E, 0xFFE0B0),
		new Theme("Frost",    0x040A14, 0x16304A, 0xA8B8E8, 0x7FE8FF, 0xE6F4FF, 0xDDEEFF),
		new Theme("Crimson",  0x0B0406, 0x2E0E14, 0xE85A62, 0xFF3355, 0xFF9A3C, 0xFFD2C8)
	};

	private final ModeSetting theme = addSetting(new ModeSetting("Theme",
		"Sky color palette", "Crimson",
		"Borealis", "Nebula", "Anubis", "Frost", "Crimson", CUSTOM));
	private final ColorSetting nightColor = addSetting(new ColorSetting("Night Sky Color",
		"Custom night horizon", 0xFF0B2230));
	private final ColorSetting sunsetColor = addSetting(new ColorSetting("Sunset Color",
		"Custom twilight glow", 0xFFC77B96));
	private final ColorSetting auroraColor = addSetting(new ColorSetting("Aurora Color",
		"Custom aurora base", 0xFF2EFF9A));
	private final ColorSetting auroraTopColor = addSetting(new ColorSetting("Aurora Top Color",
		"Custom aurora tips", 0xFF8A4DFF));
	private final BooleanSetting gradientSky = addSetting(new BooleanSetting("Gradient Sky",
		"Repaint the sky dome with the theme gradient", true));
	private final BooleanSetting keepInRain = addSetting(new BooleanSetting("Keep In Rain",
		"Keep the custom sky visible through rain and storms", true));
	private final BooleanSetting celestialGlow = addSetting(new BooleanSetting("Sun & Moon Glow",
		"Soft halos around the sun and moon", true));
	private final BooleanSetting stars = addSetting(new BooleanSetting("Stars",
		"Custom twinkling star field at night", true));
	private final SliderSetting starBrightness = addSetting(new SliderSetting("Star Brightness",
		"How bright the stars shine", 1.3, 0.5, 2.0, 0.1, "x"));
	private final BooleanSetting milkyWay = addSetting(new BooleanSetting("Milky Way",
		"A dusty galactic band across the night sky", true));
	private final SliderSetting milkyWayBrightness = addSetting(new SliderSetting("Milky Way Brightness",
		"How bright the band is", 1.0, 0.2, 2.0, 0.1, "x"));
	private final BooleanSetting shootingStars = addSetting(new BooleanSetting("Shooting Stars",
		"Occasional meteors streak the clear night sky", true));
	private final ModeSetting aurora = addSetting(new ModeSetting("Aurora",
		"When the aurora shows", "Always", "Always", "Cold Biomes", "Off"));
	private final SliderSetting auroraBrightness = addSetting(new SliderSetting("Aurora Brightness",
		"How bright the aurora glows", 1.0, 0.2, 2.0, 0.1, "x"));
	private final SliderSetting auroraSpeed = addSetting(new SliderSetting("Aurora Speed",
		"How fast the curtains ripple", 1.0, 0.2, 3.0, 0.1, "x"));
	private final BooleanSetting cloudColors = addSetting(new BooleanSetting("Cloud Colors",
		"Tint clouds toward the sky color at dawn/dusk/night", true));
	private final BooleanSetting endSky = addSetting(new BooleanSetting("End Sky",
		"A starry nebula sky in the End", true));
	private final BooleanSetting netherColors = addSetting(new BooleanSetting("Nether Colors",
		"Richer, more saturated Nether fog", true));

	private final AtmosphereSky sky = new AtmosphereSky();
	private final AtmosphereStars starField = new AtmosphereStars();
	private final AtmosphereAurora auroraMesh = new AtmosphereAurora();
	/** Our own matrix stack for the dome, halos, meteors and aurora. */
	private final class_4587 skyPose = new class_4587();

	/** 0 full day .. 1 full night, from the extracted state. */
	private float night;
	/** 1 with a clear sky, lowered by rain (set during extraction). */
	private float rainBrightness = 1;
	private float auroraHere;
	private long lastFrame;
	private boolean moonScaled;

	public AtmosphereModule() {
		super("Atmosphere", "A custom themed sky with stars, a milky way and an aurora",
			Category.VISUALS);

		nightColor.visibleWhen(() -> theme.check(CUSTOM));
		sunsetColor.visibleWhen(() -> theme.check(CUSTOM));
		auroraColor.visibleWhen(() -> theme.check(CUSTOM));
		auroraTopColor.visibleWhen(() -> theme.check(CUSTOM));
		starBrightness.visibleWhen(stars::get);
		milkyWayBrightness.visibleWhen(milkyWay::get);
		auroraBrightness.visibleWhen(() -> !aurora.check("Off"));
		auroraSpeed.visibleWhen(() -> !aurora.check("Off"));
	}

	/** The running, enabled instance or null. */
	public static AtmosphereModule get() {
		ModuleManager modules = H4rtClient.modules();
		if (modules == null) return null;
		AtmosphereModule module = modules.atmosphere;
		// Null also means disabled, so callers must treat null as "leave vanilla rendering alone".
		return module != null && module.isEnabled() ? module : null;
	}

	@Override
	protected void onDisable() {
		sky.close();
		starField.close();
		auroraMesh.close();
		// A zero lastFrame makes the first frame after re-enabling produce dt 0. A zero auroraHere
		// makes the aurora ease in again.
		lastFrame = 0;
		auroraHere = 0;
	}

	/** Extraction boundary: snapshot the environment for this frame's sky. */
	public void extract(class_638 level, float partialTick, class_12076 state) {
		// night factor: the extracted star brightness, doubled and clamped
		night = class_3532.method_15363(state.field_63094 * 2, 0, 1);

		float rain = 1 - state.field_63093;
		float thunder = level.method_8478(partialTick);

		if (keepInRain.get()) {
			night = Math.max(night, AtmosphereMath.clearNight(state.field_63091) * rain);
			// Undoes the doubling above, so the extracted state shows at least this night. For
			// example, night 0.8 floors the field at 0.4.
			state.field_63094 = Math.max(state.field_63094, night * 0.5F);
			state.field_63093 = 1;
			// Zeroed locally too, so sky.update and rainBrightness see the same clear sky written
			// into the state.
			rain = 0;
			thunder = 0;
		}

		rainBrightness = 1 - rain;

		Theme colours = currentTheme();
		int flashTicks = ((ClientWorldSkyFlashAccessor) level).h4rtclient$skyFlash();

		// flashTicks counts down. (ticks - partialTick) / 2 is capped at 1, so the flash fades
		// only over its last two ticks: 3 ticks at 0.5 gives 1, and 1 tick at 0.5 gives 0.25.
		sky.update(state.field_63091, state.field_64465, rain, thunder,
			flashTicks > 0 ? Math.min(1, (flashTicks - partialTick) / 2) : 0,
			colours.nightZenith, colours.nightHorizon, colours.twilight);
	}

	public boolean keepsSkyInRain() {
		return keepInRain.get();
	}

	/** Replaces the dome disc (gradient sky). False = caller keeps the vanilla dome. */
	public boolean skyDisc() {
		if (gradientSky.get() && sky.ready()) {
			sky.renderDome(skyPose);
			return true;
		}
		return false;
	}

	/** Gradient sky also retires the vanilla sunrise band. */
	public boolean replacesSunrise() {
		return gradientSky.get() && sky.ready();
	}

	/**
	 * Replaces the vanilla stars. The Milky Way is independent of the Stars
	 * toggle and is drawn whenever it is enabled.
	 *
	 * @return false to fall back to vanilla's stars (Stars toggle off)
	 */
	public boolean stars(class_4587 pose) {
		// The band is drawn before the Stars check, so it still shows when false hands the stars
		// back to vanilla.
		float clear = night * rainBrightness;
		if (milkyWay.get()) {
			starField.renderBand(pose, clear * milkyWayBrightness.getFloat(),
				currentTheme().milkyWay);
		}
		if (!stars.get()) return false;
		starField.renderStars(pose, clear, starBrightness.getFloat());
		return true;
	}

	/**
	 * Hooked before the moon renders: with the glow on, the moon is scaled
	 * up on a pushed matrix; with glow off nothing is touched.
	 */
	public void beforeMoon(class_4587 pose) {
		// Remembers whether a push happened, so afterMoon pops exactly once per push and the
		// caller's stack stays balanced.
		moonScaled = celestialGlow.get();
		if (moonScaled) {
			pose.method_22903();
			pose.method_22905(MOON_SCALE, 1, MOON_SCALE);
		}
	}

	public void afterMoon(class_4587 pose) {
		if (moonScaled) pose.method_22909();
		// Reset so an afterMoon without a matching beforeMoon never pops.
		moonScaled = false;
	}

	/** Tail of the celestials: halos, shooting stars and the aurora, on our own matrices. */
	public void afterCelestials() {
		long now = System.nanoTime();
		// dt is in seconds. It is 0 on the first frame and capped at 0.1 s, so a 250 ms stall
		// eases only as far as 0.1 s would.
		float dt = lastFrame == 0 ? 0 : Math.min((now - lastFrame) / 1_000_000_000.0F, 0.1F);
		lastFrame = now;

		// lastFrame is updated before this return, so dt stays small once the sky becomes ready.
		if (!sky.ready()) return;

		if (celestialGlow.get()) sky.renderHalos(skyPose, rainBrightness, night);
		if (shootingStars.get()) sky.renderMeteors(skyPose, night, rainBrightness);

		// easing instead of popping when you stand in/out of a cold biome
		auroraHere += (auroraTarget() - auroraHere) * Math.min(1, dt * 0.5F);
		if (auroraHere > 0.01F && night > 0.01F) {
			Theme colours = currentTheme();
			// modulo keeps the phase small - System.nanoTime() as a raw
			// float loses all precision at uptime scale
			float time = now % 3_600_000_000_000L / 1_000_000_000.0F * auroraSpeed.getFloat();
			// Rain dims the aurora to no less than 35% of its clear-sky intensity.
			float intensity = auroraHere * night * (0.35F + 0.65F * rainBrightness)
				* auroraBrightness.getFloat();
			auroraMesh.render(skyPose, intensity, time, colours.auroraLow, colours.auroraHigh);
		}
	}

	/** The "Cold Biomes" mode keys off the biome at the camera position. */
	private float auroraTarget() {
		if (aurora.check("Off")) return 0;
		if (aurora.check("Always")) return 1;

		class_310 mc = class_310.method_1551();
		// With no world loaded, the aurora target is 0.
		if (mc.field_1687 == null) return 0;

		class_2338 at = mc.field_1773.method_19418().method_19328();
		// Returns only 1 or 0. The gradual change comes from the easing in afterCelestials.
		return mc.field_1687.method_23753(at).comp_349().method_33599(at, mc.field_1687.method_8615())
			? 1 : 0;
	}

	/**
	 * Overworld fog takes the sky's horizon color in the direction you face,
	 * so it meets the gradient sky. Nether fog gets more saturation.
	 */
	public void fog(class_4184 camera, class_638 level, Vector4f color) {
		if (level.method_27983() == class_1937.field_25179) {
			if (gradientSky.get() && sky.ready()) {
				Vector3fc look = camera.method_19335();
				int rgb = sky.horizonToward(look.x(), look.z());
				// rgb is read as 0xRRGGBB. The fog's alpha (w) is left as it was.
				color.x = ((rgb >> 16) & 0xFF) / 255.0F;
				color.y = ((rgb >> 8) & 0xFF) / 255.0F;
				color.z = (rgb & 0xFF) / 255.0F;
			}
		} else if (level.method_27983() == class_1937.field_25180) {
			// saturate around the luminance, then brighten
			if (netherColors.get()) {
				// Rec. 709 luma weights. For example, (0.5, 0.2, 0.1) gives luma 0.2565, and red
				// becomes (0.2565 + 0.2435 * 1.45) * 1.12 ≈ 0.683.
				float luma = 0.2126F * color.x + 0.7152F * color.y + 0.0722F * color.z;
				color.x = class_3532.method_15363((luma + (color.x - luma) * 1.45F) * 1.12F, 0, 1);
				color.y = class_3532.method_15363((luma + (color.y - luma) * 1.45F) * 1.12F, 0, 1);
				color.z = class_3532.method_15363((luma + (color.z - luma) * 1.45F) * 1.12F, 0, 1);
			}
		}
	}

	/**
	 * Overworld cloud tint at dawn, dusk and night, toward the twilight glow
	 * or the theme's night horizon.
	 */
	public int clouds(int argb) {
		class_310 mc = class_310.method_1551();
		if (!cloudColors.get() || !sky.ready() || mc.field_1687 == null
			|| mc.field_1687.method_27983() != class_1937.field_25179) return argb;

		float golden = sky.golden();
		float dark = sky.nightness();
		// Night first pulls white toward the night horizon, then twilight pulls that toward the
		// glow. Full twilight tints 75% and full night tints 55%.
		int target = AtmosphereMath.lerp(golden,
			AtmosphereMath.lerp(dark, 0xFFFFFF, currentTheme().nightHorizon),
			sky.twilightGlow());
		// blend the tint, then keep the vanilla brightness
		return AtmosphereMath.keepBrightness(argb, target, Math.max(golden * 0.75F, dark * 0.55F));
	}

	/** Starry nebula End sky. False = vanilla End sky. */
	public boolean endSky() {
		if (!endSky.get()) return false;

		// modulo keeps the float rotation phase precise at uptime scale
		float seconds = System.nanoTime() % 1_200_000_000_000L / 1_000_000_000.0F;
		sky.renderEndDome(skyPose);

		// A fresh identity stack each call keeps the rotation from accumulating across frames.
		class_4587 turning = new class_4587();
		turning.method_22907(class_7833.field_40716.rotationDegrees(seconds * 0.3F));
		starField.renderNebulae(turning, 1);
		starField.renderStars(turning, 1, 1.2F);
		return true;
	}

	private Theme currentTheme() {
		// "Custom" has no entry in THEMES, so it falls through to the palette built below.
		for (Theme each : THEMES) {
			if (theme.check(each.name)) return each;
		}

		// Alpha is stripped from every custom color. The zenith is the horizon at 30%, and the
		// Milky Way color is fixed. A new Theme is built on each call.
		int horizon = nightColor.get() & 0xFFFFFF;
		return new Theme(CUSTOM,
			AtmosphereMath.scale(horizon, 0.3F) & 0xFFFFFF, horizon,
			sunsetColor.get() & 0xFFFFFF,
			auroraColor.get() & 0xFFFFFF,
			auroraTopColor.get() & 0xFFFFFF,
			0xE8E8FF);
	}

	private record Theme(String name, int nightZenith, int nightHorizon,
						 int twilight, int auroraLow, int auroraHigh, int milkyWay) {}
}
