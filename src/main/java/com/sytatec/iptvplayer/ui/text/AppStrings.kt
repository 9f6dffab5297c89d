/*
 * Supplies every piece of English text the screens show, each from an open function with no state,
 * so a language subclass overrides only what it translates and inherits the rest. Numbers that
 * need digit grouping go through englishLocale, so grouping follows that locale rather than the
 * device's. Several members build their text from other members, for example the SyncScope
 * functions, channelCount and stageLabelOrGuide. Overriding the member they call therefore also
 * changes the text that calls it. Each enum mapping is a when expression with no else branch, so
 * adding a constant to one of those enums stops compilation until a text is added here.
 */
package com.sytatec.iptvplayer.ui.text

import com.sytatec.iptvplayer.playback.BufferProfile
import com.sytatec.iptvplayer.playback.SeamlessMode
import com.sytatec.iptvplayer.sync.ImportProgress
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.GuideSize as ChannelSelection
import com.sytatec.iptvplayer.ui.RemoteButton
import com.sytatec.iptvplayer.ui.RemoteKey
import com.sytatec.iptvplayer.ui.SettingsSection
import com.sytatec.iptvplayer.ui.theme.AppTheme
import com.sytatec.iptvplayer.weather.WeatherKind
import java.util.Locale

/**
 * The app's English texts. Every member is open, so another language can
 * override what it translates and keep the rest.
 */
open class AppStrings {

    // ------------------------------------------------------------------
    // Numbers.
    // ------------------------------------------------------------------

    open fun englishLocale(): Locale = Locale.ENGLISH

    /** A count with English digit grouping, whatever the television's locale. */
    open fun formatCount(count: Int): String =
        "%,d".format(englishLocale(), count)

    // ------------------------------------------------------------------
    // Navigation and the top bar.
    // ------------------------------------------------------------------

    open fun searchLabel(): String = "Search"

    /**
     * Plain labels like this one are separate from their capitalised forms (liveTvUpper further
     * down), so a translation changes only the form it overrides.
     */
    open fun liveTvLabel(): String = "Live TV"

    open fun guideLabel(): String = "Guide"

    /**
     * catchUpUpper is its own literal rather than catchUpLabel().uppercase(), so a translation has
     * to override both or the two forms will disagree.
     */
    open fun catchUpLabel(): String = "Catch-up"

    open fun catchUpUpper(): String = "CATCH-UP"

    /**
     * Shown in place of a single group when no category filter is chosen.
     */
    open fun allCategoriesLabel(): String = "All categories"

    open fun filmsLabel(): String = "Films"

    open fun seriesLabel(): String = "Series"

    /**
     * The sentence-case form; settingsUpper is a separate literal used as a heading.
     */
    open fun settingsLabel(): String = "Settings"

    /**
     * Headings in capitals are spelled out in the literal, so no locale-dependent uppercasing
     * happens at run time.
     */
    open fun playlistUpper(): String = "PLAYLIST"

    /**
     * A short navigation word; like the other labels it carries no punctuation, so callers can
     * place it beside icons.
     */
    open fun homeLabel(): String = "Home"

    // ------------------------------------------------------------------
    // The home screen.
    // ------------------------------------------------------------------

    /** The greeting, by the time of day. */
    open fun goodMorning(): String = "Good morning"

    /**
     * One of four greetings; which one is shown is decided by the caller, not here.
     */
    open fun goodAfternoon(): String = "Good afternoon"

    open fun goodEvening(): String = "Good evening"

    /**
     * The last of the four greetings; no member here chooses among them by hour.
     */
    open fun goodNight(): String = "Good night"

    /**
     * Home-screen headings in capitals come in the order the rows are listed here, each followed
     * by the text for that row when it has nothing in it.
     */
    open fun nowPlayingUpper(): String = "NOW PLAYING"

    /**
     * Same text as liveBadge, but a separate member, so a language can word the heading and the
     * small badge differently.
     */
    open fun liveUpper(): String = "LIVE"

    /**
     * Paired with nowPlayingUpper when nothing has been chosen yet.
     */
    open fun chooseChannelHint(): String = "Choose a channel in Live TV"

    /**
     * A short status, with no reason given; the reasons live in other members.
     */
    open fun cantPlayNow(): String = "Can't play right now"

    /**
     * Heading for the row whose empty state is nothingInProgress.
     */
    open fun continueWatchingUpper(): String = "CONTINUE WATCHING"

    open fun nothingInProgress(): String = "Nothing in progress"

    /**
     * Heading for the row whose empty state is nothingStartingSoon.
     */
    open fun comingUpUpper(): String = "COMING UP ON FAVOURITES"

    open fun nothingStartingSoon(): String = "Nothing starting soon"

    /**
     * Heading for the row whose empty state is nothingPlayedYet.
     */
    open fun recentChannelsUpper(): String = "RECENT CHANNELS"

    open fun nothingPlayedYet(): String = "Nothing played yet"

    /**
     * Heading for the row whose empty state is nothingInNextHours; the apostrophe is a plain ASCII
     * one in the literal.
     */
    open fun tonightHighlightsUpper(): String = "TONIGHT'S HIGHLIGHTS"

    open fun nothingInNextHours(): String = "Nothing in the next few hours"

    // ------------------------------------------------------------------
    // Settings: home and the weather.
    // ------------------------------------------------------------------

    open fun clearRecentChannels(): String = "Clear recent channels"

    /**
     * Reassurance shown with clearRecentChannels, stating what the clearing leaves untouched.
     */
    open fun favouritesKeptNote(): String = "Favourites and everything else are kept"

    /** The weather city setting. */
    open fun weatherCityLabel(): String = "City for the weather"

    /**
     * Uses an em dash as a separator, like the other "Off —" style descriptions in this class.
     */
    open fun weatherNotSet(): String = "Not set — no weather is fetched"

    /**
     * Two sentences joined across lines; the service name is written into the literal, so a
     * translation must repeat it.
     */
    open fun weatherCityHint(): String =
        "Type a city. Only its name and position are sent, to Open-Meteo."

    /**
     * The reply when a typed city finds no match.
     */
    open fun noPlaceByName(): String = "No place by that name"

    /**
     * Clears the weather city choice, returning to the weatherNotSet state.
     */
    open fun stopWeatherLabel(): String = "Stop showing the weather"

    /** What plays next. */
    open fun thenPrefixed(title: String): String = "then $title"

    /**
     * Goes through formatCount, so 5536 becomes "5,536 channels" with English grouping even when
     * the television's locale groups digits differently.
     */
    open fun channelCount(count: Int): String = "${formatCount(count)} channels"

    /** The weather, in one word. */
    open fun weatherKindLabel(kind: WeatherKind): String = when (kind) {
        // One word per WeatherKind; with no else branch, every kind must have an entry here.
        WeatherKind.CLEAR -> "Clear"
        WeatherKind.CLOUDY -> "Cloudy"
        WeatherKind.RAIN -> "Rain"
        WeatherKind.THUNDER -> "Thunder"
        WeatherKind.SNOW -> "Snow"
        WeatherKind.FOG -> "Fog"
    }

    /**
     * Marks the entry currently selected or active in a list.
     */
    open fun inUseUpper(): String = "IN USE"

    /**
     * A generic retry label shared by several screens.
     */
    open fun tryAgainLabel(): String = "Try again"

    // ------------------------------------------------------------------
    // The live row's small labels.
    // ------------------------------------------------------------------

    open fun liveBadge(): String = "LIVE"

    /**
     * Badge for the following programme, beside liveBadge.
     */
    open fun nextBadge(): String = "NEXT"

    // ------------------------------------------------------------------
    // The player's small words.
    // ------------------------------------------------------------------

    open fun loadingUpper(): String = "LOADING"

    /**
     * Shown instead of loadingUpper while a dropped stream is being reopened.
     */
    open fun reconnectingUpper(): String = "RECONNECTING"

    /**
     * The player's text when no stream is set.
     */
    open fun nothingPlaying(): String = "Nothing playing"

    /**
     * Capitals counterpart of filmsLabel; separate so translations control both forms.
     */
    open fun filmsUpper(): String = "FILMS"

    /**
     * Capitals counterpart of seriesLabel.
     */
    open fun seriesUpper(): String = "SERIES"

    /**
     * Capitals counterpart of guideLabel.
     */
    open fun guideUpper(): String = "GUIDE"

    // ------------------------------------------------------------------
    // Starting up and importing.
    // ------------------------------------------------------------------

    open fun startingUpUpper(): String = "STARTING UP"

    /**
     * Heading while a playlist import runs; paired with the stage texts from stageLabel.
     */
    open fun updatingPlaylistUpper(): String = "UPDATING YOUR PLAYLIST"

    /**
     * Ends in a single ellipsis character "…", not three full stops.
     */
    open fun preparingLiveTv(): String = "Preparing live television…"

    /**
     * A softer line shown alongside preparingLiveTv.
     */
    open fun gettingChannelsReady(): String = "Getting your channels ready"

    // ------------------------------------------------------------------
    // The licence.
    // ------------------------------------------------------------------

    open fun licenceUpper(): String = "LICENCE"

    /**
     * Title for a stopped licence; its body is licenceStoppedBody.
     */
    open fun licenceStoppedTitle(): String = "This device's licence has been stopped"

    /**
     * The "\n" splits the body into two lines on screen; the app name is written into the literal.
     */
    open fun licenceStoppedBody(): String =
        "Brightcast will not play until it is turned back on.\n" +
            "Contact whoever gave you your invitation. Your playlists are kept."

    /**
     * Title for a licence that has run out; its body is licenceExpiredBody.
     */
    open fun licenceExpiredTitle(): String = "This device's licence has run out"

    /**
     * Same two-line shape as licenceStoppedBody, differing only in how play resumes.
     */
    open fun licenceExpiredBody(): String =
        "Brightcast will not play until it is renewed.\n" +
            "Contact whoever gave you your invitation. Your playlists are kept."

    /**
     * Title for the case where the licence check itself did not complete; its body is
     * licenceOfflineBody.
     */
    open fun licenceCheckFailed(): String = "The licence could not be checked"

    /**
     * Two lines split by "\n"; the first states a one-day span in words only, and nothing here
     * measures it.
     */
    open fun licenceOfflineBody(): String =
        "Brightcast has not reached its service for a day.\n" +
            "Check that this device is connected to the internet, then try again."

    /**
     * The retry action on the licence screens.
     */
    open fun checkAgainLabel(): String = "Check again"

    // ------------------------------------------------------------------
    // Activation and buying.
    // ------------------------------------------------------------------

    open fun deviceNotActivated(): String = "This device is not activated"

    /**
     * Two lines split by "\n", each ending with a full stop.
     */
    open fun activationHelpBody(): String =
        "Choose Activate and enter the code shown on your phone.\n" +
            "The page there says what comes next. Your playlists are kept."

    /**
     * Button label; also the word activationHelpBody tells the user to choose, so a translation
     * should keep the two matching.
     */
    open fun activateLabel(): String = "Activate"

    /**
     * Title when a trial ends; its body is trialEndedBody.
     */
    open fun trialEndedTitle(): String = "Your free trial has ended"

    /**
     * The buying address is part of the literal, so a translation that overrides this body has to
     * carry it over.
     */
    open fun trialEndedBody(): String =
        "Buy Brightcast to keep watching: scan the code with your phone,\n" +
            "or go to brightcast.example/buy. Your playlists are kept."

    /**
     * Title when a paid period ends; its body is periodEndedBody.
     */
    open fun periodEndedTitle(): String = "Your Brightcast period has ended"

    /**
     * Same shape as trialEndedBody, with Renew in place of Buy.
     */
    open fun periodEndedBody(): String =
        "Renew to keep watching: scan the code with your phone,\n" +
            "or go to brightcast.example/buy. Your playlists are kept."

    /**
     * Text describing the buying QR image rather than text drawn on screen.
     */
    open fun buyQrDescription(): String = "QR code for buying Brightcast"

    /** The household ID, split after its fourth character. */
    open fun householdIdLabel(reference: String): String =
        "Household ID: ${reference.take(4)} ${reference.drop(4)}"

    /** How many days a trial or licence has left. */
    open fun trialOrLicenceDaysLeft(trial: Boolean, days: Int): String = when {
        // The trial checks come first, so a trial never falls through to the licence wording; any
        // days of 1 or less, 0 and negatives included, gives "last day".
        trial && days <= 1 -> "Free trial · last day"
        // For a trial with two or more days, e.g. 5, this gives "Free trial · 5 days left".
        trial -> "Free trial · $days days left"
        // A licence with 1 or fewer days reads "Licence ends within a day"; 9 days falls to the
        // else branch, "Licence ends in 9 days".
        days <= 1 -> "Licence ends within a day"
        else -> "Licence ends in $days days"
    }

    /**
     * Two lines split by "\n", shown when progress stalls.
     */
    open fun slowProgressBody(): String =
        "This is taking longer than it should.\n" +
            "Try again — and if nothing changes, restart the television."

    /**
     * Two lines split by "\n" explaining why the import screen appears.
     */
    open fun playlistChangeNote(): String =
        "This runs once after your playlist changes.\n" +
            "A large playlist takes a few minutes — you can leave the television on."

    // ------------------------------------------------------------------
    // The stages of an import.
    // ------------------------------------------------------------------

    open fun stageLabel(stage: ImportProgress.ImportStage): String = when (stage) {
        // Every ImportStage needs an entry; note that GUIDE reads "Programme guide" here.
        ImportProgress.ImportStage.CATEGORIES -> "Categories"
        ImportProgress.ImportStage.CHANNELS -> "Channels"
        ImportProgress.ImportStage.FILMS -> "Films"
        ImportProgress.ImportStage.SERIES -> "Series"
        // stageLabelOrGuide replaces only this case with "Guide"; overriding stageLabel changes
        // its other four stages but not GUIDE.
        ImportProgress.ImportStage.GUIDE -> "Programme guide"
    }

    /** The stage name, with the guide stage said in one word. */
    open fun stageLabelOrGuide(stage: ImportProgress.ImportStage): String =
        if (stage == ImportProgress.ImportStage.GUIDE) "Guide" else stageLabel(stage)

    /** A batch counter: "1,312 of 5,536". */
    open fun progressCount(count: Int, total: Int): String =
        "%,d of %,d".format(englishLocale(), count, total)

    // ------------------------------------------------------------------
    // The problem banner.
    // ------------------------------------------------------------------

    open fun somethingStoppedUpper(): String = "SOMETHING STOPPED"

    /**
     * Maps each SettingsSection to one sentence; with no else branch, a new section will not
     * compile until a message is added.
     */
    open fun errorMessage(category: SettingsSection): String = when (category) {
        SettingsSection.PAIRING -> "Pairing could not be completed."
        SettingsSection.NETWORK -> "The service is temporarily unreachable."
        // The only message that also says what is still available after the failure.
        SettingsSection.PLAYLIST -> "The playlist could not be imported. The last working version is still available."
        // Worded for the partial case: channels loaded, schedule missing.
        SettingsSection.EPG -> "Channels are ready, but schedule data is unavailable."
        SettingsSection.PLAYBACK -> "This stream could not be played."
    }

    /**
     * Shown when films or series are asked for before their import stage is done.
     */
    open fun filmsSeriesLoading(): String = "Films and series are still loading."

    // ------------------------------------------------------------------
    // Pairing, and the sign-ins arriving.
    // ------------------------------------------------------------------

    open fun pairingQrTitle(): String = "Pairing QR code"

    /**
     * Heading over the pairing screen.
     */
    open fun readyToPairUpper(): String = "READY TO PAIR"

    /**
     * The "\n" breaks the intro into two lines.
     */
    open fun pairingIntro(): String = "Bring your channels\nto this screen."

    /**
     * The first of three hint lines on the pairing screen.
     */
    open fun scanCodeHint(): String = "Scan the code with your phone"

    /**
     * The second hint, naming the two kinds of source that can be added.
     */
    open fun addSourceHint(): String = "Add an M3U or Xtream Codes source"

    /**
     * The third hint, saying no action is needed on the television.
     */
    open fun autoConnectHint(): String = "The television connects on its own"

    /** Which playlist an incoming pairing would replace. */
    open fun replacesLabel(name: String): String = "Replaces $name"

    /**
     * The alternative to replacesLabel, used when a new pairing would not replace anything.
     */
    open fun addBesideHint(): String = "Adds a playlist beside the ones you have"

    /**
     * Key legends put two spaces between the key and its action, the same spacing the remoteHint
     * texts use.
     */
    open fun backCancelHint(): String = "BACK  CANCEL"

    /**
     * Heading over the replace confirmation, whose question comes from replaceConfirmQuestion.
     */
    open fun newSignInUpper(): String = "A NEW SIGN-IN ARRIVED"

    /**
     * With "Home" and "Office" this reads "Replace Home with Office?"; both names are inserted as
     * given.
     */
    open fun replaceConfirmQuestion(replaces: String, with: String): String =
        "Replace $replaces with $with?"

    /**
     * Two sentences joined with a space, the second telling the user which button is the cautious
     * one.
     */
    open fun replaceConfirmBody(): String =
        "Its channels, favourites and guide are replaced by the new ones. " +
            "If you did not just enter this on your phone, keep what you have."

    /**
     * The cautious choice beside replaceLabel.
     */
    open fun keepWhatIHave(): String = "Keep what I have"

    /**
     * The confirming choice that goes with replaceConfirmQuestion.
     */
    open fun replaceLabel(): String = "Replace"

    /**
     * Accepts an incoming sign-in that replaces nothing.
     */
    open fun useThisPlaylist(): String = "Use this playlist"

    // ------------------------------------------------------------------
    // Settings: the playlists.
    // ------------------------------------------------------------------

    open fun changeSignInHint(): String = "Change its sign-in, from your phone"

    /**
     * Opens the rename field whose heading is renamePlaylistUpper.
     */
    open fun renameLabel(): String = "Rename"

    /**
     * Worded for a second press that confirms, e.g. "Press again to remove Home for good".
     */
    open fun pressAgainToRemove(name: String): String = "Press again to remove $name for good"

    /**
     * The first-press label that pressAgainToRemove follows.
     */
    open fun removePlaylistLabel(): String = "Remove this playlist"

    /**
     * Heading of the rename field; saveLabel confirms it.
     */
    open fun renamePlaylistUpper(): String = "RENAME PLAYLIST"

    /**
     * Confirms the rename.
     */
    open fun saveLabel(): String = "Save"

    /**
     * Heading of the playlist list.
     */
    open fun playlistsUpper(): String = "PLAYLISTS"

    /**
     * Starts the pairing flow.
     */
    open fun addPlaylistLabel(): String = "Add a playlist"

    /**
     * Names a one-hour wait in words; the limit itself is not kept here.
     */
    open fun tooManyCodesMessage(): String = "Too many codes have been asked for. Try again in an hour."

    /**
     * Shown when adding is refused while earlier playlists are still waiting to be fetched.
     */
    open fun playlistsStillFetchingMessage(): String =
        "Several playlists are still waiting to be fetched. Let the television finish, then try again."

    // ------------------------------------------------------------------
    // Sending a playlist to another television.
    // ------------------------------------------------------------------

    open fun sendToTelevisionLabel(): String = "Send to another television"

    /**
     * Capitals heading for the same action as sendToTelevisionLabel.
     */
    open fun sendToTelevisionUpper(): String = "SEND TO ANOTHER TELEVISION"

    /**
     * The playlist name is inserted as given, e.g. "...the sign-in for Home to another
     * television."
     */
    open fun handOffSignInWarning(name: String): String =
        "This hands the sign-in for $name to another television. Only do it for a television of your own."

    /** Whether favourites and progress go with the playlist or stay here. */
    open fun favouritesSyncNote(sent: Boolean): String = if (sent) {
        "Favourites and where you left off in films and series: sent with it"
    } else {
        "Favourites and where you left off in films and series: kept here"
    }

    /**
     * Label of the field where the receiving television's code is typed.
     */
    open fun otherTelevisionCodeLabel(): String = "The code on the other television"

    /**
     * Tells the user where the code appears on the other television.
     */
    open fun otherTelevisionSteps(): String =
        "On that television: Settings, Playlists, Add a playlist."

    /**
     * First press of the send; pressAgainToSend follows it.
     */
    open fun sendItLabel(): String = "Send it"

    /**
     * Second-press wording, e.g. "Press again to send Home".
     */
    open fun pressAgainToSend(name: String): String = "Press again to send $name"

    /**
     * Reported once the send is accepted.
     */
    open fun sentConfirmation(): String = "Sent. The other television is fetching it."

    /** Why a send failed, each with what to do next. */
    open fun noTelevisionForCode(): String = "No television is showing that code. Check it and try again."

    /**
     * Code found but no longer valid, with the next step in the same sentence.
     */
    open fun codeExpiredMessage(): String = "That code has run out. Ask the other television for a new one."

    /**
     * The code exists but is not in a receiving state.
     */
    open fun codeNotWaitingMessage(): String = "That code is not waiting for a playlist from another television."

    /**
     * The code typed belongs to the sending television itself.
     */
    open fun ownCodeMessage(): String = "That is this television's own code."

    /**
     * The receiving side cannot take a playlist from another television.
     */
    open fun cannotImportMessage(): String = "This television cannot bring in another one."

    /**
     * Names a one-hour wait in words, like tooManyCodesMessage.
     */
    open fun tooManySentMessage(): String = "Too many playlists have been sent from here. Try again in an hour."

    // ------------------------------------------------------------------
    // What a plain http source exposes.
    // ------------------------------------------------------------------

    open fun credentialsHintXtream(): String = "your Xtream username and password"

    open fun credentialsHintUrl(): String = "the credentials inside that URL"

    /**
     * Another phrase for the exposed slot, worded to follow "so".
     */
    open fun playlistAndHistoryPhrase(): String = "your playlist and everything you watch from it"

    /**
     * The phrase for the guide source in the exposed slot.
     */
    open fun epgScopeHint(): String = "which channels your EPG asks about"

    /** The warning for a plaintext source, naming what it exposes. */
    open fun plainHttpWarning(exposed: String): String =
        "This source uses http://, so $exposed would travel over the network " +
            "unencrypted and could be read by anyone who can observe it. " +
            "Use https:// if your provider offers it."

    // ------------------------------------------------------------------
    // Live TV.
    // ------------------------------------------------------------------

    open fun liveTvUpper(): String = "LIVE TV"

    /**
     * The unfiltered list, in front of favourites, recent and groups.
     */
    open fun allChannelsLabel(): String = "All channels"

    /**
     * List name; the empty case is noFavouritesYet.
     */
    open fun favouritesLabel(): String = "Favourites"

    /**
     * List name; the empty case is nothingWatchedYet.
     */
    open fun recentLabel(): String = "Recent"

    /**
     * Sentence-case form of continueWatchingUpper.
     */
    open fun continueWatchingLabel(): String = "Continue watching"

    /**
     * The only empty-state text here that tells the user which key adds an entry.
     */
    open fun noFavouritesYet(): String = "No favourites yet. Press MENU on a channel to add one."

    /**
     * Empty text for the recent list.
     */
    open fun nothingWatchedYet(): String = "Nothing watched yet."

    /**
     * Empty text when the whole playlist has no channels.
     */
    open fun noChannelsInPlaylist(): String = "No channels in this playlist."

    /**
     * Empty text for one group, naming it, e.g. "Nothing in News.".
     */
    open fun nothingInGroup(group: String): String = "Nothing in $group."

    // ------------------------------------------------------------------
    // The Live Canvas.
    // ------------------------------------------------------------------

    open fun chooseChannelUpper(): String = "CHOOSE A CHANNEL"

    /**
     * Heading of the Live Canvas.
     */
    open fun liveCanvasUpper(): String = "LIVE CANVAS"

    /**
     * Badge for a channel that carries audio with no picture.
     */
    open fun soundOnlyUpper(): String = "SOUND ONLY"

    /**
     * Empty state of the canvas.
     */
    open fun noChannelsToShow(): String = "No channels to show."

    /**
     * Sentence-case form of chooseChannelUpper.
     */
    open fun chooseChannelLabel(): String = "Choose a channel"

    /**
     * Shown in place of programme details when no guide data exists.
     */
    open fun scheduleUnavailable(): String = "Schedule unavailable"

    // ------------------------------------------------------------------
    // Categories, films and series.
    // ------------------------------------------------------------------

    open fun categoriesUpper(): String = "CATEGORIES"

    /**
     * Plain "$count", not formatCount, so 5536 shows as "5536 in this source" with no grouping.
     */
    open fun sourceItemCount(count: Int): String = "$count in this source"

    /**
     * Unfiltered list label for films.
     */
    open fun allFilmsLabel(): String = "All films"

    /**
     * Unfiltered list label for series.
     */
    open fun allSeriesLabel(): String = "All series"

    /**
     * Like sourceItemCount, no grouping: 1200 gives "1200 titles".
     */
    open fun titleCount(count: Int): String = "$count titles"

    /**
     * Only the season word switches on the count: (1, 8) gives "1 season · 8 episodes" and (3, 24)
     * gives "3 seasons · 24 episodes".
     */
    open fun seasonEpisodeSummary(seasons: Int, episodes: Int): String =
        "$seasons ${if (seasons == 1) "season" else "seasons"} · $episodes episodes"

    /**
     * Name first, then a single ellipsis character, e.g. "Opening Dune…".
     */
    open fun openingTitle(name: String): String = "Opening $name…"

    /**
     * The long forms, e.g. "Season 2", as opposed to seasonCode.
     */
    open fun seasonLabel(number: Int): String = "Season $number"

    /**
     * The long form, e.g. "Episode 5".
     */
    open fun episodeLabel(number: Int): String = "Episode $number"

    /**
     * Short forms: seasonCode(1) gives "S1" and episodeCode(3) gives "E3", the pieces of codes
     * such as those continueCode receives.
     */
    open fun seasonCode(number: Int): String = "S$number"

    /**
     * No zero padding, so episode 3 is "E3", not "E03".
     */
    open fun episodeCode(number: Int): String = "E$number"

    // ------------------------------------------------------------------
    // The detail panel.
    // ------------------------------------------------------------------

    open fun backLabel(): String = "Back"

    /**
     * Plain play, used when nothing is resumed.
     */
    open fun playLabel(): String = "Play"

    /** The resume button, with where it resumes from. */
    open fun continueAtClock(clock: String): String = "Continue $clock"

    /** A runtime in minutes, as hours and minutes from an hour on. */
    open fun durationText(minutes: Int): String = when {
        // Below an hour the minutes stand alone, e.g. 45 gives "45 min"; 0 gives "0 min".
        minutes < 60 -> "$minutes min"
        // Whole hours drop the minutes: 120 gives "2 h"; otherwise 95 falls to the else branch as
        // "1 h 35 min".
        minutes % 60 == 0 -> "${minutes / 60} h"
        else -> "${minutes / 60} h ${minutes % 60} min"
    }

    /**
     * The cast text is inserted as one string, already joined by the caller.
     */
    open fun withCast(cast: String): String = "With $cast"

    /**
     * The director name is inserted as given.
     */
    open fun directedBy(director: String): String = "Directed by $director"

    /** "Continue S1 E3", which names the episode the button resumes. */
    open fun continueCode(code: String): String = "Continue $code"

    /**
     * Counterpart of continueCode for starting fresh, e.g. "Play S1 E1".
     */
    open fun playCode(code: String): String = "Play $code"

    /**
     * Minutes are inserted unconverted, so 130 gives "130 min left" rather than going through
     * durationText.
     */
    open fun minutesLeft(minutes: Int): String = "$minutes min left"

    // ------------------------------------------------------------------
    // Opening an item.
    // ------------------------------------------------------------------

    open fun couldNotOpenUpper(): String = "COULD NOT OPEN"

    /**
     * The provider sent no episodes for the series.
     */
    open fun seriesEpisodesUnavailable(): String =
        "Your provider did not send this series' episodes. It may be temporarily unavailable."

    /**
     * Episodes depend on a paired account, which is now absent.
     */
    open fun seriesPairingLost(): String =
        "This series' episodes come from your provider, and no account " +
            "is paired any more. Pair this television again."

    // ------------------------------------------------------------------
    // Search.
    // ------------------------------------------------------------------

    open fun searchUpper(): String = "SEARCH"

    /**
     * States a two-letter minimum as text only; nothing here enforces it.
     */
    open fun searchHint(): String = "Channels, films and series. Two letters or more"

    /**
     * Ends in a single ellipsis character.
     */
    open fun searchingLabel(): String = "Searching…"

    /**
     * Empty result of a search.
     */
    open fun nothingCalledThat(): String = "Nothing called that"

    /**
     * Raw count with no grouping, e.g. "12 found".
     */
    open fun foundCount(count: Int): String = "$count found"

    // ------------------------------------------------------------------
    // The overlays and the remote's legends.
    // ------------------------------------------------------------------

    open fun channelsUpper(): String = "CHANNELS"

    /**
     * Shown in the overlay when a channel has no guide entries.
     */
    open fun noProgrammeInfo(): String = "No programme information for this channel"

    /**
     * Key/action pairs use two spaces inside a pair and five between pairs, so the legend reads as
     * columns.
     */
    open fun remoteHintNavigation(): String =
        "UP DOWN  CHOOSE     OK  SELECT     BACK  CLOSE"

    /**
     * Same column spacing as remoteHintNavigation, for full-screen playback.
     */
    open fun remoteHintFullScreen(): String =
        "LEFT RIGHT  RECENT CHANNELS     OK  MORE     BACK  CLOSE"

    /** The remote's key names. */
    open fun okLabel(): String = "OK"

    /**
     * Key names in capitals, matching the legends above.
     */
    open fun upLabel(): String = "UP"

    open fun downLabel(): String = "DOWN"

    open fun leftLabel(): String = "LEFT"

    open fun rightLabel(): String = "RIGHT"

    open fun infoLabel(): String = "INFO"

    /**
     * The word for the channel keys.
     */
    open fun channelLabel(): String = "CHANNEL"

    /** An action's name on a key's legend; nothing for no action. */
    open fun remoteActionName(action: RemoteKey): String = when (action) {
        RemoteKey.NONE -> ""
        // Legend names are capitals; remoteActionDescription maps the same RemoteKey values to
        // sentence-case wording for the settings list.
        RemoteKey.PREVIOUS_CHANNEL -> "PREVIOUS CHANNEL"
        RemoteKey.NEXT_CHANNEL -> "NEXT CHANNEL"
        RemoteKey.CHANNEL_LIST -> "CHANNEL LIST"
        RemoteKey.PROGRAMME_INFO -> "ABOUT THE PROGRAMME"
        RemoteKey.ACTIONS -> "MORE"
        // Matches the words used for DOWN in remoteHintPlayback.
        RemoteKey.OPTIONS -> "AUDIO, SUBTITLES AND PICTURE"
        RemoteKey.LAST_CHANNEL -> "LAST CHANNEL"
        RemoteKey.FAVOURITE -> "FAVOURITE"
        RemoteKey.STOP -> "STOP"
        RemoteKey.SUBTITLES -> "SUBTITLES"
    }

    /**
     * Same column spacing as the other remote hints.
     */
    open fun remoteHintPlayback(): String =
        "OK  PAUSE     LEFT RIGHT  SEEK     DOWN  AUDIO, SUBTITLES AND PICTURE"

    /**
     * Capitals form of recentLabel.
     */
    open fun recentUpper(): String = "RECENT"

    /**
     * Action that starts an update from the overlay.
     */
    open fun updateChannelsLabel(): String = "Update channels"

    /**
     * One of a pair with addFavouriteLabel; the caller picks by whether the channel is already a
     * favourite.
     */
    open fun removeFavouriteLabel(): String = "Remove from favourites"

    open fun addFavouriteLabel(): String = "Add to favourites"

    // ------------------------------------------------------------------
    // The provider's archive.
    // ------------------------------------------------------------------

    open fun earlierOnChannelLabel(): String = "Earlier on this channel"

    /**
     * Uses a middle dot with two spaces each side as the separator.
     */
    open fun archiveHoldHint(): String = "This channel keeps what has been on  ·  HOLD OK"

    /**
     * Capitals heading of the archive list.
     */
    open fun earlierOnChannelUpper(): String = "EARLIER ON THIS CHANNEL"

    /**
     * Ends in a single ellipsis character, shown while the archive loads.
     */
    open fun lookingForArchive(): String = "Looking for what your provider kept…"

    /**
     * Empty archive text.
     */
    open fun archiveEmptyMessage(): String = "Your provider has not kept anything from this channel yet."

    /**
     * Prefixes an archive item's title, e.g. "From the archive: News".
     */
    open fun fromArchiveTitle(title: String): String = "From the archive: $title"

    /**
     * Sentence-case form of audioSubtitlesPictureUpper.
     */
    open fun audioSubtitlesPictureLabel(): String = "Audio, subtitles and picture"

    /**
     * Names where Back returns to, e.g. "Back to Home".
     */
    open fun backToLabel(name: String): String = "Back to $name"

    /**
     * Singular noun, beside filmsLabel.
     */
    open fun filmLabel(): String = "Film"

    // ------------------------------------------------------------------
    // What an update changed.
    // ------------------------------------------------------------------

    /** What a refresh changed, in plain words. */
    open fun changeSummary(added: Int, changed: Int, gone: Int): String =
        if (added == 0 && changed == 0 && gone == 0) "Nothing had changed."
        else "$added new, $changed changed, $gone gone."

    /** Why an update was not applied, with the numbers. */
    open fun updateSkippedMessage(removed: Int, current: Int): String =
        "The last update was not used: it would have removed $removed of " +
            "$current. Providers send a short list on a bad day, so what was " +
            "here was kept."

    /** How long something took. */
    open fun tookDuration(duration: String): String = "It took $duration."

    /**
     * Seconds inserted as given, e.g. 40 gives "40 s"; splitting a longer span is the caller's
     * job.
     */
    open fun secondsText(seconds: Long): String = "$seconds s"

    /**
     * With 1 and 35 this gives "1 min 35 s", which tookDuration wraps as "It took 1 min 35 s.".
     */
    open fun minutesSecondsText(minutes: Long, seconds: Long): String =
        "$minutes min $seconds s"

    /** The two ways out of a skipped update. */
    open fun useShorterListLabel(): String = "Use the shorter list"

    /**
     * The second way out of a skipped update, shown beside useShorterListLabel.
     */
    open fun getEntries(): String = "Fetch it again, and this time take it as it comes"

    // ------------------------------------------------------------------
    // Settings: the remote.
    // ------------------------------------------------------------------

    open fun remoteLabel(): String = "Remote"

    /**
     * Two sentences joined with a space; it states that OK and Back are fixed, and buttonName
     * below has no plain OK or Back entry.
     */
    open fun remoteExplainer(): String =
        "What each press does while a channel fills the screen. " +
            "OK shows what is on and Back leaves; those two stay."

    /**
     * Resets every mapping; its hint is restoreButtonsHint.
     */
    open fun restoreButtonsLabel(): String = "Restore the original buttons"

    /**
     * The hint under restoreButtonsLabel.
     */
    open fun restoreButtonsHint(): String = "Every button back to what it did at first"

    /**
     * With no else branch these nine entries cover every RemoteButton value; each held button is
     * worded as "Hold" plus the key.
     */
    open fun buttonName(button: RemoteButton): String = when (button) {
        RemoteButton.LEFT -> "Left"
        RemoteButton.LONG_LEFT -> "Hold Left"
        RemoteButton.RIGHT -> "Right"
        RemoteButton.LONG_RIGHT -> "Hold Right"
        RemoteButton.UP -> "Up"
        RemoteButton.LONG_UP -> "Hold Up"
        RemoteButton.DOWN -> "Down"
        RemoteButton.LONG_DOWN -> "Hold Down"
        RemoteButton.LONG_OK -> "Hold OK"
    }

    /** An action, as the remote settings describe it. */
    open fun remoteActionDescription(action: RemoteKey): String = when (action) {
        // Sentence-case settings wording for each RemoteKey; NONE reads "Nothing" here, where
        // remoteActionName gives no text for it.
        RemoteKey.NONE -> "Nothing"
        RemoteKey.PREVIOUS_CHANNEL -> "Previous channel"
        RemoteKey.NEXT_CHANNEL -> "Next channel"
        RemoteKey.CHANNEL_LIST -> "Channel list over the picture"
        RemoteKey.PROGRAMME_INFO -> "About the programme, and recent channels"
        RemoteKey.ACTIONS -> "Favourite, sound and picture, last channel"
        RemoteKey.OPTIONS -> "Audio, subtitles and picture"
        RemoteKey.LAST_CHANNEL -> "Back to the last channel"
        RemoteKey.FAVOURITE -> "Add to or remove from favourites"
        RemoteKey.STOP -> "Leave full screen"
        RemoteKey.SUBTITLES -> "Subtitles on/off"
    }

    // ------------------------------------------------------------------
    // The audio / subtitles / picture panel.
    // ------------------------------------------------------------------

    open fun pausedUpper(): String = "PAUSED"

    /**
     * Counterpart of pausedUpper in the panel heading.
     */
    open fun playingUpper(): String = "PLAYING"

    /**
     * Two spaces after "Audio", e.g. "Audio  English, French", matching subtitlesLanguagesLabel.
     */
    open fun fromName(languages: String): String = "Audio  $languages"

    /**
     * Same two-space layout, e.g. "Subtitles  English".
     */
    open fun subtitlesLanguagesLabel(languages: String): String = "Subtitles  $languages"

    /**
     * Capitals heading of the panel.
     */
    open fun audioSubtitlesPictureUpper(): String = "AUDIO, SUBTITLES AND PICTURE"

    /**
     * Section heading inside the panel.
     */
    open fun audioUpper(): String = "AUDIO"

    open fun subtitlesUpper(): String = "SUBTITLES"

    /**
     * Section heading for the picture fit choices below.
     */
    open fun pictureUpper(): String = "PICTURE"

    /**
     * The choice that turns subtitles off.
     */
    open fun offLabel(): String = "Off"

    /** A track with no label of its own, by number. */
    open fun trackLabel(number: Int): String = "Track $number"

    /**
     * Label for the closed-caption track.
     */
    open fun closedCaptionsLabel(): String = "Closed captions (CC)"

    /**
     * Empty state of the subtitle list.
     */
    open fun noSubtitlesMessage(): String = "No subtitles on this channel"

    /**
     * The first of three picture choices, with stretchLabel and zoomLabel.
     */
    open fun fitLabel(): String = "Fit"

    open fun stretchLabel(): String = "Stretch to fill"

    open fun zoomLabel(): String = "Zoom to fill"

    /**
     * Puts the app name before whatever version string is passed.
     */
    open fun versionLabel(version: String): String = "Brightcast $version"

    // ------------------------------------------------------------------
    // Settings: updating.
    // ------------------------------------------------------------------

    open fun settingsUpper(): String = "SETTINGS"

    /**
     * Section name for the update settings.
     */
    open fun channelsAndGuideLabel(): String = "Channels and guide"

    /**
     * Also returned by syncScopeUpdateLabel and syncScopeShortLabel for EVERYTHING, so overriding
     * it changes those too.
     */
    open fun updateNowLabel(): String = "Update now"

    /**
     * Ends in an ellipsis; syncScopeUpdatingLabel uses updatingWord, without one.
     */
    open fun updatingLabel(): String = "Updating…"

    /**
     * Also used by syncScopeDescription for EVERYTHING.
     */
    open fun fullUpdateDescription(): String = "Fetches channels, films, series and the guide again"

    /**
     * The guide-only update; its description follows.
     */
    open fun guideOnlyLabel(): String = "Update the guide only"

    /**
     * Describes the guide-only update in two short phrases.
     */
    open fun guideOnlyDescription(): String =
        "What is on, without fetching the channels again. Much quicker"

    // ------------------------------------------------------------------
    // Part by part.
    // ------------------------------------------------------------------

    open fun syncScopeUpdateLabel(scope: SyncScope): String = when (scope) {
        // EVERYTHING delegates to updateNowLabel, so the two texts always match; the other scopes
        // are literals.
        SyncScope.EVERYTHING -> updateNowLabel()
        SyncScope.LIVE -> "Update live TV only"
        SyncScope.FILMS -> "Update films only"
        SyncScope.SERIES -> "Update series only"
    }

    /** What each part fetches; an M3U playlist is downloaded whole either way. */
    open fun syncScopeDescription(scope: SyncScope): String = when (scope) {
        // The three partial scopes each end with m3uDownloadNote via a template, so overriding
        // that one member changes all three descriptions.
        SyncScope.EVERYTHING -> fullUpdateDescription()
        SyncScope.LIVE -> "The channels, without the films, series or guide. ${m3uDownloadNote()}"
        SyncScope.FILMS -> "The films, and nothing else is touched. ${m3uDownloadNote()}"
        SyncScope.SERIES -> "The series, and nothing else is touched. ${m3uDownloadNote()}"
    }

    /**
     * Appended to the LIVE, FILMS and SERIES descriptions.
     */
    open fun m3uDownloadNote(): String = "An M3U playlist is still downloaded whole."

    open fun syncScopeShortLabel(scope: SyncScope): String = when (scope) {
        // Shorter labels; EVERYTHING gives the same text here as in syncScopeUpdateLabel.
        SyncScope.EVERYTHING -> updateNowLabel()
        SyncScope.LIVE -> "Update live TV"
        SyncScope.FILMS -> "Update films"
        SyncScope.SERIES -> "Update series"
    }

    open fun syncScopeUpdatingLabel(scope: SyncScope): String = when (scope) {
        // EVERYTHING uses updatingWord ("Updating"), not updatingLabel with its ellipsis.
        SyncScope.EVERYTHING -> updatingWord()
        SyncScope.LIVE -> "Updating live TV"
        SyncScope.FILMS -> "Updating films"
        SyncScope.SERIES -> "Updating series"
    }

    open fun syncScopeUpdatedAt(scope: SyncScope, time: String): String = when (scope) {
        // EVERYTHING goes through updatedAt, which has no closing full stop, while the scoped
        // lines end with one; the time is inserted as given.
        SyncScope.EVERYTHING -> updatedAt(time)
        SyncScope.LIVE -> "Live TV updated $time."
        SyncScope.FILMS -> "Films updated $time."
        SyncScope.SERIES -> "Series updated $time."
    }

    /** A failure names the part that failed. */
    open fun syncScopeFailed(scope: SyncScope, reason: String): String = when (scope) {
        // EVERYTHING delegates to lastUpdateFailedMessage; the scoped sentences have the same
        // shape with the part named.
        SyncScope.EVERYTHING -> lastUpdateFailedMessage(reason)
        SyncScope.LIVE -> "Updating the live TV failed ($reason). What was there before is still in use."
        SyncScope.FILMS -> "Updating the films failed ($reason). What was there before is still in use."
        SyncScope.SERIES -> "Updating the series failed ($reason). What was there before is still in use."
    }

    /**
     * A per-scope line for the whole library, e.g. "Everything: updated 14:05.".
     */
    open fun everythingUpdatedAt(time: String): String = "Everything: updated $time."

    // ------------------------------------------------------------------
    // Updating by itself.
    // ------------------------------------------------------------------

    open fun updateByItselfUpper(): String = "UPDATE BY ITSELF"

    open fun intervalLabel(interval: RefreshInterval): String = when (interval) {
        RefreshInterval.HALF_DAILY -> "Every 12 hours"
        RefreshInterval.DAILY -> "Every day"
        RefreshInterval.TWO_DAILY -> "Every two days"
        RefreshInterval.MANUAL -> "Only when I ask"
    }

    /**
     * The bare word, used by syncScopeUpdatingLabel for EVERYTHING.
     */
    open fun updatingWord(): String = "Updating"

    /**
     * The reason is put in brackets as given, e.g. "The last update failed (timeout). …".
     */
    open fun lastUpdateFailedMessage(reason: String): String =
        "The last update failed ($reason). What was there before is still in use."

    /**
     * Title shown with lastUpdateFailedMessage.
     */
    open fun lastUpdateFailedTitle(): String = "Last update failed"

    /**
     * Worded for a partial result: channels updated, films and series not.
     */
    open fun lastUpdateIncompleteMessage(reason: String): String =
        "The last update was incomplete ($reason): the channels were updated, " +
            "the films and series were not. They are fetched again at the next update."

    /**
     * Title shown with lastUpdateIncompleteMessage.
     */
    open fun lastUpdateIncompleteTitle(): String = "Last update incomplete"

    /**
     * No closing full stop, so guideNotFetchedSuffix can follow it: "Updated 14:05, but the guide
     * could not be fetched. …".
     */
    open fun updatedAt(time: String): String = "Updated $time"

    /** Added after a successful update whose guide could not be fetched. */
    open fun guideNotFetchedSuffix(): String =
        ", but the guide could not be fetched. The previous guide is still in use."

    /**
     * Shown in place of updatedAt before any update.
     */
    open fun neverUpdated(): String = "Never updated"

    /**
     * Raw counts, e.g. (412, 530, "Sunday") gives "Guide for 412 of 530 channels, until Sunday".
     */
    open fun guideUntilSummary(count: Int, total: Int, until: String): String =
        "Guide for $count of $total channels, until $until"

    // ------------------------------------------------------------------
    // What went wrong with the guide.
    // ------------------------------------------------------------------

    open fun playlistNoGuide(): String = "The playlist names no guide"

    /**
     * Null leaves the brackets out; 404 gives "The guide could not be fetched (HTTP 404)".
     */
    open fun guideFetchFailed(httpStatus: Int?): String =
        "The guide could not be fetched" +
            (if (httpStatus != null) " (HTTP $httpStatus)" else "")

    open fun guideReadFailed(line: Int?): String =
        "The guide could not be read" +
            (if (line != null) ", error on line $line" else "")

    /**
     * E.g. (0, 530) gives "…(0 of 530 have a guide id)", the bracket saying how many channels
     * could be matched at all.
     */
    open fun guideMatchNone(withGuideId: Int, total: Int): String =
        "The guide matches no channels ($withGuideId of $total have a guide id)"

    /**
     * The end time is inserted as given, followed by the advice after an em dash.
     */
    open fun guideEndedMessage(ended: String): String = "The guide ended $ended — update it"

    /**
     * Counts of channels with a schedule out of all channels.
     */
    open fun guideArrivedIncomplete(withSchedule: Int, total: Int): String =
        "The guide arrived incomplete: $withSchedule of $total channels have a schedule"

    /**
     * Starts with a comma, so it reads on after another guide text, e.g. ", 2 of 5 guides could
     * not be fetched".
     */
    open fun guideFetchFailures(failed: Int, total: Int): String =
        ", $failed of $total guides could not be fetched"

    // ------------------------------------------------------------------
    // Settings: the playlists section.
    // ------------------------------------------------------------------

    open fun playlistsLabel(): String = "Playlists"

    /**
     * Same em dash separator as the other descriptions.
     */
    open fun notEncryptedHint(): String =
        "Not encrypted — this provider is reached over http"

    /**
     * Describes the add-a-playlist entry.
     */
    open fun scanCodeDescription(): String = "Shows a code to scan with your phone"

    // ------------------------------------------------------------------
    // Settings: playback.
    // ------------------------------------------------------------------

    open fun playbackLabel(): String = "Playback"

    /**
     * A switch label; startupOffDescription is its off text and onLabel its on text.
     */
    open fun startLastChannelLabel(): String = "Start the last channel when the app opens"

    /**
     * Its three choices are described by frameRateChoiceDescription.
     */
    open fun matchFrameRateLabel(): String = "Match frame rate"

    /**
     * One description per SeamlessMode, each starting with the choice's name and an em dash.
     */
    open fun frameRateChoiceDescription(choice: SeamlessMode): String = when (choice) {
        SeamlessMode.OFF ->
            "Off — the screen keeps its own rate"
        // Two literals joined with "+"; the Android version is stated in the text only.
        SeamlessMode.SEAMLESS ->
            "When seamless — 50 Hz for 50 Hz channels " +
                "where the picture does not go black. Android 12 and later"
        SeamlessMode.ALWAYS ->
            "Always — the picture can go black for a second on each channel change"
    }

    /**
     * Shared on text for switches.
     */
    open fun onLabel(): String = "On"

    /**
     * Off text for startLastChannelLabel.
     */
    open fun startupOffDescription(): String = "Off — the app opens and waits for you to choose"

    open fun soundInLabel(): String = "Sound in"

    /**
     * Default description for the audio language choice.
     */
    open fun soundInDescription(): String = "Whatever the channel sends first"

    open fun subtitlesInLabel(): String = "Subtitles in"

    /**
     * Default description for the subtitle language choice.
     */
    open fun subtitlesInDescription(): String = "Off, until you turn them on while watching"

    open fun bufferLabel(): String = "Buffer"

    /**
     * One description per BufferProfile; NORMAL alone has no explanation after a dash.
     */
    open fun bufferModeDescription(mode: BufferProfile): String = when (mode) {
        // States the trade-off of the quick buffer.
        BufferProfile.QUICK -> "Quick — channels change faster, a poor connection shows sooner"
        BufferProfile.NORMAL -> "Normal"
        // States the trade-off of the steady buffer.
        BufferProfile.STEADY -> "Steady — slower to start, rides out a stuttering provider"
    }

    /**
     * Takes a label string rather than a BufferProfile, e.g. "Normal" gives "Normal. Used from the
     * next time the app opens".
     */
    open fun bufferModeAppliedNote(mode: String): String =
        "$mode. Used from the next time the app opens"

    // ------------------------------------------------------------------
    // Settings: the screen.
    // ------------------------------------------------------------------

    open fun screenLabel(): String = "Screen"

    /**
     * One of the two mode words passed into fullScreenModeNote.
     */
    open fun windowLabel(): String = "Window"

    /**
     * The other mode word for fullScreenModeNote.
     */
    open fun fullScreenLabel(): String = "Full screen"

    /**
     * E.g. passing "Window" gives "Window. F11 or a double-click on the picture switches; Esc on
     * the picture leaves full screen".
     */
    open fun fullScreenModeNote(mode: String): String =
        "$mode. F11 or a double-click on the picture switches; " +
            "Esc on the picture leaves full screen"

    // ------------------------------------------------------------------
    // Settings: hidden groups.
    // ------------------------------------------------------------------

    open fun hiddenGroupsLabel(): String = "Hidden groups"

    /**
     * Shown when no groups are hidden; it names both keys that hide a group.
     */
    open fun hiddenGroupsHint(): String =
        "None. Hold OK (or press MENU) on a group you never watch to hide it; " +
            "bring it back from here."

    /**
     * The action that un-hides one group.
     */
    open fun showAgainLabel(): String = "Show again"

    // ------------------------------------------------------------------
    // Settings: appearance.
    // ------------------------------------------------------------------

    open fun appearanceLabel(): String = "Appearance"

    /**
     * With no else branch, every AppTheme needs a line; each names the background, accent and
     * typeface.
     */
    open fun themeDescription(theme: AppTheme): String = when (theme) {
        AppTheme.EMBER -> "Warm ground, burnt amber, Archivo"
        AppTheme.SIGNAL -> "Instrument black, oscilloscope green, IBM Plex Sans"
        AppTheme.AURORA -> "Indigo ground, violet, Manrope"
    }

    /**
     * Label of the language choice.
     */
    open fun languageLabel(): String = "Language"

    /**
     * The language choice that follows the device instead of a fixed language.
     */
    open fun sameAsTelevision(): String = "The same as the television"

    /**
     * Label of the choice named by guideSizeName.
     */
    open fun guideSizeLabel(): String = "Guide size"

    /**
     * ChannelSelection is the import alias for GuideSize, so these are GuideSize's SMALL, MEDIUM
     * and LARGE.
     */
    open fun guideSizeName(size: ChannelSelection): String = when (size) {
        ChannelSelection.SMALL -> "Small"
        ChannelSelection.MEDIUM -> "Medium"
        ChannelSelection.LARGE -> "Large"
    }
}
