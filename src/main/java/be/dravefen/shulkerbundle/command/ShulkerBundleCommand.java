/*
 * Registers the mod's chat command tree under two roots, "shulkerbundle" and "sb", and gives each
 * root the same global, bundle, notify and personal branches. Global and bundle-slot changes flip
 * or set values on the shared ModConfig instance and then push the server settings to every
 * player. Personal changes flip a per-player PlayerConfig and save it for that player alone.
 * Running a bare root prints a help page whose lines a regex splits into text, hover text and a
 * click action. Help lines are loaded into HELP_LINES before registration, and again on demand if
 * the list is still empty.
 */
package be.dravefen.shulkerbundle.command;

import be.dravefen.shulkerbundle.ShulkerPickup;
import be.dravefen.shulkerbundle.config.ModConfig;
import be.dravefen.shulkerbundle.config.PlayerConfig;
import be.dravefen.shulkerbundle.config.PlayerConfigManager;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public class ShulkerBundleCommand {

    /**
     * Permission node checked on both roots; the admin-only branches check PERM_ADMIN instead.
     */
    public static final String PERM_COMMAND_USE = "shulkerbundle.command.use";
    /**
     * Same node as ShulkerPickup's admin permission, exposed here so every admin branch of this
     * command uses one constant.
     */
    public static final String PERM_ADMIN = ShulkerPickup.PERMISSION_ADMIN;

    /**
     * Starts empty and is filled from PAGE1_HELP_LINES by initializeHelp; showHelp treats an empty
     * list as not yet loaded.
     */
    private static List<String> HELP_LINES = Collections.emptyList();
    /**
     * Each entry is main text, then an optional {hover text}, then an optional
     * <action:type,value>, the layout HELP_LINE_PATTERN expects. The & marks become § formatting
     * codes when the line is shown. Clicking an arrow row suggests ":)", and the first entry is an
     * empty line.
     */
    private static final List<String> PAGE1_HELP_LINES = List.of(
            "", // Start with a blank line
            "&6&m                    &r  &6ShulkerBundle Commands:  &6&m                    ",

            // Global Section
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>",
            "&e/sb global notify 'shulker|bundle'{Turn off notifications.}<action:suggest_command,/sb global notify >",
            "&e/sb global pickup 'shulker|bundle'{Turn off pickup.}<action:suggest_command,/sb global pickup >",
            "&e/sb global gui 'shulker|bundle'{Turn off gui.}<action:suggest_command,/sb global gui >",

            // Personal Section
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>",
            "&e/sb personal notify 'shulker|bundle'{Turn off notifications.}<action:suggest_command,/sb personal notify >",
            "&e/sb personal pickup 'shulker|bundle'{Turn off pickup.}<action:suggest_command,/sb personal pickup >",
            "&e/sb personal gui 'shulker|bundle'{Turn off gui.}<action:suggest_command,/sb personal gui >",

            // Other Commands Section
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>",
            "&e/sb bundle slots <9, 18, 27>{Set the Bundle GUI's minimum slot count.}<action:suggest_command,/sb bundle slots >",
            "&e/sb notify{Toggle the 'get the mod' message shown to players without ShulkerBundle.}<action:suggest_command,/sb notify>",

            // Footer Link
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>",
            "&e/sb is an Alias :)                       &6[ShulkerBundle Help Link]{This is my discord i dont have a github etc yet will look into it :)}<action:open_url,https://community.example/invite>"
    );

    /**
     * Group 1 lazily takes the main text, group 2 the text inside the braces, group 3 the action
     * type up to the first comma, and group 4 the rest before the closing angle bracket. For
     * "&e/sb notify{Toggle ...}<action:suggest_command,/sb notify>" the groups are "&e/sb notify",
     * "Toggle ...", "suggest_command" and "/sb notify". A line with neither part gives null for
     * groups 2 to 4.
     */
    private static final Pattern HELP_LINE_PATTERN = Pattern.compile("^(.*?)(?:\\{(.*?)\\})?(?:<action:(.+?),(.+?)>)?$");


    /**
     * Idempotent: once HELP_LINES holds entries, later calls return without copying again.
     */
    private static void initializeHelp() {
        if (!HELP_LINES.isEmpty()) {
            return;
        }
        // List.copyOf yields an unmodifiable list, so the help text cannot be changed through
        // HELP_LINES.
        HELP_LINES = List.copyOf(PAGE1_HELP_LINES);
    }



    /**
     * The callback fires on every command registration event, so register runs again for each
     * dispatcher the platform hands over, not just once.
     */
    public static void init() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                register(dispatcher)
        );
    }
    /**
     * Builds the two roots as separate trees rather than pointing one at the other, so each root
     * gets its own copy of every child node and permission check.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        initializeHelp(); // Ensure help lines are ready before registering commands

        // Register main command alias
        LiteralArgumentBuilder<class_2168> shulkerbundleCommand = class_2170.method_9247("shulkerbundle")
                .requires(source -> ShulkerPickup.checkPermission(source, PERM_COMMAND_USE, 0))
                .executes(ShulkerBundleCommand::showHelp);

        // Register /sb alias
        LiteralArgumentBuilder<class_2168> sbCommand = class_2170.method_9247("sb")
                .requires(source -> ShulkerPickup.checkPermission(source, PERM_COMMAND_USE, 0))
                .executes(ShulkerBundleCommand::showHelp);


        // Children must be attached before dispatcher.register, because Brigadier builds the node
        // tree from the builder during that call and would not see anything added to the builder
        // later.
        buildCommandStructure(shulkerbundleCommand);
        buildCommandStructure(sbCommand);

        dispatcher.register(shulkerbundleCommand);
        dispatcher.register(sbCommand);
    }

    /**
     * Attaches the four branches to one root, and is called once per root so both aliases expose
     * identical subcommands. The global, bundle and notify branches require the admin permission,
     * while personal is gated only by the source being a player.
     */
    private static void buildCommandStructure(LiteralArgumentBuilder<class_2168> baseCommand) {
        // Global Command
        LiteralArgumentBuilder<class_2168> globalCommand = class_2170.method_9247("global")
                .requires(source -> ShulkerPickup.checkPermission(source, PERM_ADMIN, 2));

        // Each call wires one setting name to a getter/setter pair for the shulker value and
        // another for the bundle value, so a new global toggle needs one more line here.
        registerGlobalSubCommand(globalCommand, "notify", ModConfig::isGlobalNotifyEnabledShulker, ModConfig::setGlobalNotifyEnabledShulker, ModConfig::isGlobalNotifyEnabledBundle, ModConfig::setGlobalNotifyEnabledBundle);
        registerGlobalSubCommand(globalCommand, "pickup", ModConfig::isGlobalPickupEnabledShulker, ModConfig::setGlobalPickupEnabledShulker, ModConfig::isGlobalPickupEnabledBundle, ModConfig::setGlobalPickupEnabledBundle);
        registerGlobalSubCommand(globalCommand, "gui", ModConfig::isGlobalGuiEnabledShulker, ModConfig::setGlobalGuiEnabledShulker, ModConfig::isGlobalGuiEnabledBundle, ModConfig::setGlobalGuiEnabledBundle);

        baseCommand.then(globalCommand);

        // Bundle GUI Command
        LiteralArgumentBuilder<class_2168> bundleCommand = class_2170.method_9247("bundle")
                .requires(source -> ShulkerPickup.checkPermission(source, PERM_ADMIN, 2));
        // The integer argument has no bounds, so any int parses and the value is checked in
        // executeSetBundleSlots through ModConfig.
        bundleCommand.then(class_2170.method_9247("slots")
                .then(class_2170.method_9244("count", IntegerArgumentType.integer())
                        .executes(ShulkerBundleCommand::executeSetBundleSlots))
        );
        baseCommand.then(bundleCommand);

        // Notify Player Command
        baseCommand.then(class_2170.method_9247("notify")
                .requires(source -> ShulkerPickup.checkPermission(source, PERM_ADMIN, 2))
                .executes(ShulkerBundleCommand::executeToggleNotifyPlayer)
        );

        // Personal Settings Command
        LiteralArgumentBuilder<class_2168> personalCommand = class_2170.method_9247("personal")
                .requires(class_2168::method_43737); // Player only

        // Same shape as the global calls, but the accessors act on the invoking player's
        // PlayerConfig instead of the shared ModConfig.
        registerPersonalSubCommand(personalCommand, "notify", PlayerConfig::isNotifyShulkerEnabled, PlayerConfig::setNotifyShulkerEnabled, PlayerConfig::isNotifyBundleEnabled, PlayerConfig::setNotifyBundleEnabled);
        registerPersonalSubCommand(personalCommand, "pickup", PlayerConfig::isPickupShulkerEnabled, PlayerConfig::setPickupShulkerEnabled, PlayerConfig::isPickupBundleEnabled, PlayerConfig::setPickupBundleEnabled);
        registerPersonalSubCommand(personalCommand, "gui", PlayerConfig::isGuiShulkerEnabled, PlayerConfig::setGuiShulkerEnabled, PlayerConfig::isGuiBundleEnabled, PlayerConfig::setGuiBundleEnabled);

        baseCommand.then(personalCommand);
    }

    // --- Global Subcommand Builder ---
    private static void registerGlobalSubCommand(LiteralArgumentBuilder<class_2168> parent, String name,
                                                 Function<ModConfig, Boolean> shulkerGetter, BiConsumer<ModConfig, Boolean> shulkerSetter,
                                                 Function<ModConfig, Boolean> bundleGetter, BiConsumer<ModConfig, Boolean> bundleSetter) {
        // Produces three paths: "<name>" flips both values, while "<name> shulker" and "<name>
        // bundle" flip one each.
        parent.then(class_2170.method_9247(name)
                .executes(ctx -> {
                    // The two flips are independent rather than synced. With shulker on and bundle
                    // off, "/sb global pickup" leaves shulker off and bundle on, and sends one
                    // message per value.
                    toggleGlobalSetting(ctx, "Shulker " + name, shulkerGetter, shulkerSetter);
                    toggleGlobalSetting(ctx, "Bundle " + name, bundleGetter, bundleSetter);
                    // Reports success regardless, since each toggle has already sent its own
                    // feedback and their results are not combined.
                    return 1;
                })
                .then(class_2170.method_9247("shulker")
                        .executes(ctx -> toggleGlobalSetting(ctx, "Shulker " + name, shulkerGetter, shulkerSetter)))
                .then(class_2170.method_9247("bundle")
                        .executes(ctx -> toggleGlobalSetting(ctx, "Bundle " + name, bundleGetter, bundleSetter)))
        );
    }

    /**
     * Reads the current value, writes its negation, pushes the new server settings to all players,
     * then reports the new state to the source with broadcast set to true. Always returns 1.
     */
    private static int toggleGlobalSetting(CommandContext<class_2168> context, String settingName,
                                           Function<ModConfig, Boolean> getter, BiConsumer<ModConfig, Boolean> setter) {
        boolean currentState = getter.apply(ModConfig.getInstance());
        setter.accept(ModConfig.getInstance(), !currentState);
        ShulkerPickup.sendServerSettingsToAllPlayers(context.getSource().method_9211());

        // Status is derived from the old value: a currentState of true means the setting was just
        // turned off, so DISABLED is shown in red.
        class_2561 status = !currentState ?
                class_2561.method_43470("ENABLED").method_27692(class_124.field_1060) : // GREEN
                class_2561.method_43470("DISABLED").method_27692(class_124.field_1061); // RED

        context.getSource().method_9226(() ->
                class_2561.method_43470("Global " + settingName + " is now ").method_10852(status), true);
        return 1;
    }

    /**
     * When ModConfig rejects the value, returns 0 without syncing or confirming, and the error
     * names 9, 18 and 27 as accepted. For example, "/sb bundle slots 10" reports "Invalid slot
     * count: 10..." and leaves the config as it was.
     */
    private static int executeSetBundleSlots(CommandContext<class_2168> context) {
        int requested = IntegerArgumentType.getInteger(context, "count");
        boolean accepted = ModConfig.getInstance().setBundleGuiMinSlots(requested);
        if (!accepted) {
            context.getSource().method_9213(class_2561.method_43470("Invalid slot count: " + requested + ". Must be 9, 18, or 27."));
            return 0;
        }

        // The sync only follows an accepted value, so players never receive a rejected count.
        ShulkerPickup.sendServerSettingsToAllPlayers(context.getSource().method_9211());
        context.getSource().method_9226(() ->
                class_2561.method_43470("Bundle GUI minimum slots is now ").method_10852(class_2561.method_43470(String.valueOf(requested)).method_27692(class_124.field_1060)), true);
        return 1;
    }

    /**
     * Flips ModConfig's notify-player flag, syncs all players and confirms. Unlike
     * toggleGlobalSetting, it computes the new value first and derives the status from that
     * directly.
     */
    private static int executeToggleNotifyPlayer(CommandContext<class_2168> context) {
        ModConfig config = ModConfig.getInstance();
        boolean newValue = !config.isNotifyPlayerEnabled();
        config.setNotifyPlayerEnabled(newValue);
        ShulkerPickup.sendServerSettingsToAllPlayers(context.getSource().method_9211());

        class_2561 status = newValue ?
                class_2561.method_43470("ENABLED").method_27692(class_124.field_1060) : // GREEN
                class_2561.method_43470("DISABLED").method_27692(class_124.field_1061); // RED

        context.getSource().method_9226(() ->
                class_2561.method_43470("No-mod notification is now ").method_10852(status), true);
        return 1;
    }

    // --- Personal Subcommand Builder ---
    private static void registerPersonalSubCommand(LiteralArgumentBuilder<class_2168> parent, String name,
                                                   Function<PlayerConfig, Boolean> shulkerGetter, BiConsumer<PlayerConfig, Boolean> shulkerSetter,
                                                   Function<PlayerConfig, Boolean> bundleGetter, BiConsumer<PlayerConfig, Boolean> bundleSetter) {
        // Mirrors registerGlobalSubCommand with the same three paths, but each flip applies only
        // to the invoking player.
        parent.then(class_2170.method_9247(name)
                .executes(ctx -> {
                    togglePersonalSetting(ctx, "Shulker " + name, shulkerGetter, shulkerSetter);
                    togglePersonalSetting(ctx, "Bundle " + name, bundleGetter, bundleSetter);
                    return 1;
                })
                .then(class_2170.method_9247("shulker")
                        .executes(ctx -> togglePersonalSetting(ctx, "Shulker " + name, shulkerGetter, shulkerSetter)))
                .then(class_2170.method_9247("bundle")
                        .executes(ctx -> togglePersonalSetting(ctx, "Bundle " + name, bundleGetter, bundleSetter)))
        );
    }

    /**
     * Unlike the global toggle, the change is saved for this player and reported only to them; no
     * settings are sent to other players.
     */
    private static int togglePersonalSetting(CommandContext<class_2168> context, String settingName,
                                             Function<PlayerConfig, Boolean> getter, BiConsumer<PlayerConfig, Boolean> setter) {
        class_3222 player = context.getSource().method_44023();
        // The personal branch already requires a player source, but if no player is returned here
        // the command answers with an error and 0.
        if (player == null) {
            context.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }

        PlayerConfig playerConfig = PlayerConfigManager.getOrCreatePlayerConfig(player);
        boolean currentState = getter.apply(playerConfig);
        setter.accept(playerConfig, !currentState);
        // Save is called only after the setter has run, so the flipped value is the one stored.
        PlayerConfigManager.savePlayerConfig(player);

        class_2561 status = !currentState ?
                class_2561.method_43470("ENABLED").method_27692(class_124.field_1060) : // GREEN
                class_2561.method_43470("DISABLED").method_27692(class_124.field_1061); // RED

        player.method_64398(class_2561.method_43470("Personal " + settingName + " is now ").method_10852(status));
        return 1;
    }


    /**
     * Sends a blank line, then one formatted message per help entry, then a closing blank line,
     * none of them broadcast. Any Throwable raised along the way becomes a single error message
     * and a result of 0.
     */
    private static int showHelp(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();

        try {
            // Retries loading when help is empty, for example if showHelp runs before register. If
            // the list is still empty, the command fails with 0.
            if (HELP_LINES.isEmpty()) {
                initializeHelp();
                if (HELP_LINES.isEmpty()) {
                    source.method_9213(class_2561.method_43470("ShulkerBundle help could not be loaded."));
                    return 0;
                }
            }

            source.method_9226(() -> class_2561.method_43470(" "), false);

            for (String line : HELP_LINES) {
                // Split the line into text, optional {hover} and optional <action:type,value>
                Matcher matcher = HELP_LINE_PATTERN.matcher(line);

                if (matcher.matches()) {
                    String mainTextStr = matcher.group(1);
                    String hoverTextStr = matcher.group(2);
                    String actionTypeStr = matcher.group(3);
                    String actionValueStrOriginal = matcher.group(4);

                    // Swapping & for § turns the help's color codes into Minecraft legacy
                    // formatting codes; the hover text gets the same swap.
                    class_5250 formattedLine = class_2561.method_43470(mainTextStr.replace("&", "§"));
                    class_2583 currentStyle = formattedLine.method_10866();

                    // An empty pair of braces adds no hover.
                    if (hoverTextStr != null && !hoverTextStr.isEmpty()) {
                        class_2561 hoverTextForDisplay = class_2561.method_43470(hoverTextStr.replace("&", "§"));
                        currentStyle = currentStyle.method_10949(new class_2568(class_2568.class_5247.field_24342, hoverTextForDisplay));
                    }

                    if (actionTypeStr != null && actionValueStrOriginal != null) {
                        // Trimming and lower-casing let " Suggest_Command " match. An unrecognized
                        // type leaves clickEvent null, and the line is sent without a click
                        // action.
                        String trimmedActionType = actionTypeStr.trim().toLowerCase();
                        String finalActionValue = actionValueStrOriginal.trim();
                        class_2558 clickEvent = null;
                        switch (trimmedActionType) {
                            case "suggest_command":
                                clickEvent = new class_2558(class_2558.class_2559.field_11745, finalActionValue);
                                break;
                            case "run_command":
                                clickEvent = new class_2558(class_2558.class_2559.field_11750, finalActionValue);
                                break;
                            case "open_url":
                                try {
                                    // Parsing as a URI checks the value. On a syntax error the
                                    // catch leaves clickEvent null, so the line still shows but
                                    // clicking it does nothing.
                                    URI uri = new URI(finalActionValue);
                                    clickEvent = new class_2558(class_2558.class_2559.field_11749, uri.toString());
                                } catch (URISyntaxException e) {
                                    // Invalid URL: the line is shown without a click event
                                }
                                break;
                        }
                        if (clickEvent != null) {
                            currentStyle = currentStyle.method_10958(clickEvent);
                        }
                    }
                    // The line's style is replaced with one built from its own style plus hover
                    // and click, so both apply to the whole line.
                    formattedLine.method_10862(currentStyle);
                    source.method_9226(() -> formattedLine, false);

                } else {
                    // Lines the pattern does not match are still shown, with codes converted but
                    // no hover or click.
                    source.method_9226(() -> class_2561.method_43470(line.replace("&", "§")), false);
                }
            }

            source.method_9226(() -> class_2561.method_43470(" "), false);

            return 1;

        } catch (Throwable e) {
            // If anything goes wrong, display an error message instead of crashing.
            source.method_9213(class_2561.method_43470("An internal error occurred displaying help."));
            return 0;
        }
    }
}
