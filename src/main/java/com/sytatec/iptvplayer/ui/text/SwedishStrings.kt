package com.sytatec.iptvplayer.ui.text

import com.sytatec.iptvplayer.playback.BufferProfile
import com.sytatec.iptvplayer.playback.SeamlessMode
import com.sytatec.iptvplayer.sync.ImportProgress
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.GuideSize
import com.sytatec.iptvplayer.ui.RemoteKey as RemoteAction
import com.sytatec.iptvplayer.ui.RemoteButton
import com.sytatec.iptvplayer.ui.SettingsSection
import com.sytatec.iptvplayer.ui.theme.AppTheme
import com.sytatec.iptvplayer.weather.WeatherKind
import java.util.Locale

/**
 * Swedish.
 */
object SwedishStrings : TranslatedStrings() {
    /**
     * This locale is passed to every "%,d" format below, so counts take Swedish digit grouping;
     * the comma in the pattern is the grouping flag, not the separator character that gets
     * printed.
     */
    override val englishLocale: Locale = Locale.forLanguageTag("sv")

    // Top rail
    override val navSearch = "Sök"
    override val navLiveTv = "Live-TV"
    override val navGuide = "Tablå"
    override val navCatchUp = "Catch-up"
    override val catchUpHeader = "CATCH-UP"
    override val navAll = "Alla kategorier"
    override val navFilms = "Filmer"
    override val navSeries = "Serier"
    override val navSettings = "Inställningar"
    override val navSourceHeader = "SPELLISTA"

    // Hub
    override val hubTitle = "Hem"
    override val hubGreetingMorning = "God morgon"
    override val hubGreetingAfternoon = "God dag"
    override val hubGreetingEvening = "God kväll"
    override val hubGreetingNight = "God natt"
    override val nowPlayingLabel = "SPELAR NU"
    override val liveTvLabel = "LIVE"
    override val noChannelPlaying = "Välj en kanal i Live-TV"
    override val cantPlayThisChannel = "Kan inte spela just nu"
    override val continueWatching = "FORTSÄTT TITTA"
    override val nothingInProgress = "Inget påbörjat"
    override val comingUp = "SNART PÅ FAVORITER"
    override val nothingComingSoon = "Inget som börjar snart"
    override val recentChannels = "SENASTE KANALER"
    override val nothingRecentYet = "Inget spelat än"
    override val tonightPrime = "KVÄLLENS HÖJDPUNKTER"
    override val noneTonight = "Inget de närmaste timmarna"
    override val clearRecents = "Rensa senaste kanaler"
    override val recentsHint = "Favoriter och allt annat finns kvar"

    // Weather
    override val weatherHeader = "Stad för vädret"
    override val noPlaceLabel = "Inte vald — inget väder hämtas"
    override val weatherPrivacyNotice =
        "Skriv en stad. Bara namnet och läget skickas, till Open-Meteo."
    override val notFound = "Ingen plats med det namnet"
    override val stopShowingWeather = "Sluta visa vädret"

    override fun thenShowing(title: String): String = "sedan $title"
    /**
     * The count goes through formatCount, so 12345 channels shows digit grouping.
     */
    override fun channelCount(n: Int): String = "${formatCount(n)} kanaler"
    /**
     * The when has no else, so adding a WeatherKind constant stops this file compiling until a
     * Swedish text is added here. The same holds for every enum-keyed when below.
     */
    override fun weatherText(kind: WeatherKind): String = when (kind) {
        WeatherKind.CLEAR -> "Klart"
        WeatherKind.CLOUDY -> "Molnigt"
        WeatherKind.FOG -> "Dimma"
        WeatherKind.RAIN -> "Regn"
        WeatherKind.SNOW -> "Snö"
        WeatherKind.THUNDER -> "Åska"
    }

    // States
    override val inUse = "ANVÄNDS"
    override val retry = "Försök igen"
    override val liveBadge = "LIVE"
    override val nextBadge = "NÄSTA"
    override val loading = "LADDAR"
    override val reconnecting = "ÅTERANSLUTER"
    override val nothingPlaying = "Inget spelas"
    override val filmsHeader = "FILMER"
    override val seriesHeader = "SERIER"
    override val guideHeader = "TABLÅ"

    // Grouped with the separators of the Swedish locale.
    override fun formatCount(n: Int): String = "%,d".format(englishLocale, n)

    override val initializing = "STARTAR"
    override val importing = "UPPDATERAR DIN SPELLISTA"
    override val preparingLibrary = "Förbereder live-TV…"
    override val warmupSubtitle = "Gör i ordning dina kanaler"
    override val blockedEyebrow = "LICENS"
    override val blockedTitle = "Licensen för den här enheten har stoppats"
    override val blockedBody =
        "FlowStream spelar inget förrän den har aktiverats igen.\n" +
            "Kontakta den som gav dig inbjudan. Dina spellistor finns kvar."
    override val expiredTitle = "Licensen för den här enheten har gått ut"
    override val expiredBody =
        "FlowStream spelar inget förrän den har förnyats.\n" +
            "Kontakta den som gav dig inbjudan. Dina spellistor finns kvar."
    override val readFailedTitle = "Licensen kunde inte kontrolleras"
    override val readFailedBody =
        "FlowStream har inte nått sin tjänst på ett dygn.\n" +
            "Kontrollera att enheten är ansluten till internet och försök igen."
    override val readFailedRetry = "Kontrollera igen"
    override val unregisteredTitle = "Den här enheten är inte aktiverad"
    override val unregisteredBody =
        "Välj Aktivera och skriv koden som visas på mobilen.\n" +
            "Sidan där säger vad som händer sedan. Dina spellistor finns kvar."
    override val unregisteredAction = "Aktivera"

    override val trialOverTitle = "Provperioden är slut"
    override val trialOverBody =
        "Köp FlowStream för att fortsätta titta: skanna koden med mobilen,\n" +
            "eller gå till shop.example/buy. Dina spellistor finns kvar."
    override val unlicensedTitle = "Din period med FlowStream har gått ut"
    override val unlicensedBody =
        "Förnya för att fortsätta titta: skanna koden med mobilen,\n" +
            "eller gå till shop.example/buy. Dina spellistor finns kvar."
    override val buyQrDescription = "QR-kod för att köpa FlowStream"

    // The reference is shown split after its first four characters.
    override fun householdReference(reference: String): String =
        "Ditt hushålls-ID: ${reference.take(4)} ${reference.drop(4)}"

    /**
     * The branch order matters: trial is tested before the plain days check, so a trial never gets
     * licence wording. Any days value of 1 or less, including 0 or a negative, gives the "last
     * day" text. For example, trial with 3 days gives "Provperiod · 3 dagar kvar".
     */
    override fun daysLeftLabel(trial: Boolean, days: Int): String = when {
        trial && days <= 1 -> "Provperiod · sista dagen"
        trial -> "Provperiod · $days dagar kvar"
        days <= 1 -> "Licensen går ut inom ett dygn"
        else -> "Licensen går ut om $days dagar"
    }

    override val tooLongBody =
        "Det här tar längre tid än det borde.\n" +
            "Försök igen — och starta om TV:n om inget händer."
    override val playlistChangeBody =
        "Det här görs en gång efter att spellistan har ändrats.\n" +
            "En stor spellista tar några minuter — du kan låta TV:n stå på."

    override fun stageLabel(stage: ImportProgress.ImportStage): String = when (stage) {
        ImportProgress.ImportStage.CATEGORIES -> "Kategorier"
        ImportProgress.ImportStage.CHANNELS -> "Kanaler"
        ImportProgress.ImportStage.FILMS -> "Filmer"
        ImportProgress.ImportStage.SERIES -> "Serier"
        ImportProgress.ImportStage.GUIDE -> "Tablå"
    }

    /**
     * The caption is the stage label itself, so the two read identically.
     */
    override fun stageCaption(stage: ImportProgress.ImportStage): String = stageLabel(stage)

    /**
     * Both numbers are grouped with the same locale as formatCount. For example, done = 1234 and
     * total = 5000 gives "1 234 av 5 000", with the locale's separator in place of each space.
     */
    override fun progressOf(done: Int, total: Int): String = "%,d av %,d".format(englishLocale, done, total)

    override val error = "NÅGOT GICK FEL"

    override fun errorMessage(category: SettingsSection): String = when (category) {
        SettingsSection.PAIRING -> "Parningen kunde inte slutföras."
        SettingsSection.PLAYLIST -> "Spellistan kunde inte importeras. Den senaste fungerande versionen finns kvar."
        SettingsSection.EPG -> "Kanalerna är klara, men tablån saknas."
        SettingsSection.NETWORK -> "Tjänsten går inte att nå just nu."
        SettingsSection.PLAYBACK -> "Strömmen kunde inte spelas upp."
    }

    override val vodStillLoading = "Filmer och serier laddas fortfarande."

    // Pairing
    override val pairingQrTitle = "QR-kod för parning"
    override val pairOnPhone = "REDO ATT PARA"
    override val pairHeadline = "Ta dina kanaler\ntill den här skärmen."
    override val pairStep1 = "Skanna koden med telefonen"
    override val pairStep2 = "Lägg till en M3U- eller Xtream Codes-källa"
    override val pairStep3 = "TV:n ansluter av sig själv"
    /**
     * The name is the playlist that would be replaced.
     */
    override fun pairingFor(name: String): String = "Ersätter $name"
    override val pairingForGeneric = "Lägger till en spellista bredvid dem du har"
    /**
     * The double space separates a key from its action, and the key names stay in capitals.
     */
    override val hubKeyHints = "BACK  AVBRYT"

    override val pairingForTitle = "EN NY INLOGGNING HAR KOMMIT"
    /**
     * The order is old, then new: replaces comes first and with comes second.
     */
    override fun pairingForQuestion(replaces: String, with: String): String = "Ersätta $replaces med $with?"
    override val pairingForAsk =
        "Dess kanaler, favoriter och tablå ersätts av de nya. Om du inte just skrev in det här på telefonen, behåll det du har."
    override val pairingForKeep = "Behåll det jag har"
    override val pairingForReplace = "Ersätt"

    override val lastTvUse = "Använd den här spellistan"
    override val lastTvHint = "Byt inloggning, från telefonen"
    override val renameTvUse = "Byt namn"
    /**
     * The name is inserted as given, after the verb phrase.
     */
    override fun pressAgainToRemove(name: String): String = "Tryck igen för att ta bort $name för gott"
    override val removePlaylist = "Ta bort den här spellistan"
    override val renamePlaylistTitle = "BYT NAMN PÅ SPELLISTAN"
    override val save = "Spara"
    override val playlistsHeader = "SPELLISTOR"
    override val addPlaylist = "Lägg till en spellista"
    override val tvTooManyCodes = "För många koder har begärts. Försök igen om en timme."
    override val tvPlaylistRateLimit = "Flera spellistor väntar fortfarande på att hämtas. Låt TV:n bli klar och försök sedan igen."

    // Sending a playlist to another TV
    override val sendToServer = "Skicka till en annan TV"
    override val sendToServerTitle = "SKICKA TILL EN ANNAN TV"
    override fun sendToServerHelp(name: String): String =
        "Det här lämnar över inloggningen för $name till en annan TV. Gör det bara för en TV som är din egen."
    /**
     * When kept is true, favourites and resume points travel with the playlist; when false, they
     * stay on this TV.
     */
    override fun favouritesOnSend(kept: Boolean): String =
        if (kept) "Favoriter och var du slutade i filmer och serier: följer med"
        else "Favoriter och var du slutade i filmer och serier: stannar här"
    override val sendToServerCode = "Koden på den andra TV:n"
    override val sendToServerHowTo =
        "På den TV:n: Inställningar, Spellistor, Lägg till en spellista."
    override val sendPlaylist = "Skicka"
    /**
     * This follows the same pattern as pressAgainToRemove, with the playlist name at the end.
     */
    override fun pressAgainToSend(name: String): String = "Tryck igen för att skicka $name"
    override val sendToServerSent = "Skickad. Den andra TV:n hämtar den nu."
    override val tvClaimCodeUnknown = "Ingen TV visar den koden. Kontrollera den och försök igen."
    override val tvClaimCodeExpired = "Koden har gått ut. Be den andra TV:n om en ny."
    override val tvClaimCodeNoOffer =
        "Den koden väntar inte på en spellista från en annan TV."
    override val tvClaimCodeOwn = "Det är den här TV:ns egen kod."
    override val tvClaimTrialMax = "Den här TV:n kan inte ta in en till."
    override val tvClaimRateLimit =
        "För många spellistor har skickats härifrån. Försök igen om en timme."

    override val credentialsReassuranceXtream = "ditt användarnamn och lösenord"
    override val credentialsReassuranceUrl = "inloggningsuppgifterna i adressen"
    override val credentialsScopeSource = "din spellista och allt du tittar på från den"
    override val credentialsScopeProgramme = "vilka kanaler din EPG frågar om"
    /**
     * The exposed text lands mid-sentence, so it should read as a lowercase noun phrase, like the
     * credential and scope phrases just above.
     */
    override fun httpWarning(exposed: String): String =
        "Den här källan använder http://, så $exposed skickas okrypterat över nätet " +
            "och kan läsas av den som kan avlyssna det. Använd https:// om din leverantör erbjuder det."

    // Live TV
    override val liveTvHeader = "LIVE-TV"
    override val groupAll = "Alla kanaler"
    override val groupFavourites = "Favoriter"
    override val groupRecents = "Senaste"
    override val groupContinueWatching = "Fortsätt titta"
    override val emptyFavourites = "Inga favoriter än. Tryck MENU på en kanal för att lägga till en."
    override val emptyRecents = "Inget har setts än."
    override val emptyGroup = "Inga kanaler i den här spellistan."
    /**
     * The group name is inserted unchanged.
     */
    override fun emptyOf(group: String): String = "Inget i $group."
    override val fullScreenTitle = "VÄLJ EN KANAL"
    override val previewLabel = "LIVEBILD"
    override val soundOnly = "ENDAST LJUD"
    override val emptyPlaceholder = "Inga kanaler att visa."
    override val fullScreenEmpty = "Välj en kanal"

    // TV guide
    override val noSchedule = "Tablå saknas"
    override val categoriesHeader = "KATEGORIER"

    /**
     * The channel count is printed without formatCount grouping.
     */
    override fun livePoolSummary(channels: Int): String =
        "$channels i den här spellistan"
    override val allFilms = "Alla filmer"
    override val allSeries = "Alla serier"
    /**
     * The singular word is used only at exactly 1, so 0 gives "0 titlar".
     */
    override fun filmsSummary(titles: Int): String {
        val word = if (titles == 1) "titel" else "titlar"
        return "$titles $word"
    }

    // Detail pages
    override fun seasonsSummary(seasons: Int, episodes: Int): String {
        // Only the season word varies with the count, because "avsnitt" is both singular and
        // plural in Swedish. For example, 2 seasons and 1 episode give "2 säsonger · 1 avsnitt".
        val season = if (seasons == 1) "säsong" else "säsonger"
        return "$seasons $season · $episodes avsnitt"
    }
    override fun openingTitle(name: String): String = "Öppnar $name…"

    /**
     * The short forms below use S and A, which are the Swedish initials for season and episode.
     */
    override fun seasonNumber(n: Int): String = "Säsong $n"
    override fun episodeNumber(n: Int): String = "Avsnitt $n"
    override fun seasonShort(n: Int): String = "S$n"
    override fun episodeShort(n: Int): String = "A$n"
    override val back = "Tillbaka"
    override val play = "Spela"
    override fun resumeFrom(clock: String): String = "Fortsätt $clock"

    // Runtime in minutes, shown in hours and minutes from one hour up.
    override fun runtime(minutes: Int): String {
        // Anything under 60, negatives included, stays in minutes. From 60 up it splits into whole
        // hours and the remainder: 60 gives "1 tim", 135 gives "2 tim 15 min", and 45 gives "45
        // min".
        if (minutes < 60) return "$minutes min"
        val rest = minutes % 60
        return if (rest == 0) "${minutes / 60} tim" else "${minutes / 60} tim $rest min"
    }
    override fun castLine(cast: String): String = "Med $cast"
    override fun director(director: String): String = "Regi: $director"
    override fun continueAt(code: String): String = "Fortsätt $code"
    override fun playEpisode(code: String): String = "Spela $code"
    override fun minutesRemaining(n: Int): String = "$n min kvar"
    override val couldNotOpen = "KUNDE INTE ÖPPNAS"
    override val seriesEpisodesMissing =
        "Din leverantör skickade inte seriens avsnitt. De kan vara tillfälligt otillgängliga."
    override val seriesNotPaired =
        "Seriens avsnitt kommer från din leverantör, och inget konto är parat längre. Para den här TV:n igen."

    // Search
    override val searchHeader = "SÖK"
    override val searchHint = "Kanaler, filmer och serier. Minst två bokstäver"
    override val searching = "Söker…"
    override val noSearchResults = "Inget med det namnet"
    /**
     * The singular form appears only when n is 1. For example, 0 gives "0 träffar".
     */
    override fun searchHits(n: Int): String {
        val word = if (n == 1) "träff" else "träffar"
        return "$n $word"
    }
    override val channelsHeader = "KANALER"

    // Player
    override val noProgrammeData = "Ingen programinformation för den här kanalen"
    /**
     * The runs of spaces are part of the text: two separate a key from its action, and five
     * separate one hint pair from the next.
     */
    override val hintRemote = "UPP NER  BLÄDDRA     OK  VÄLJ     BACK  STÄNG"
    override val hintFullScreen =
        "VÄNSTER HÖGER  SENASTE KANALER     OK  MER     BACK  STÄNG"
    override val keyOk = "OK"
    override val keyInfo = "INFO"
    override val keyUp = "UPP"
    override val keyDown = "NER"
    override val keyLeft = "VÄNSTER"
    override val keyRight = "HÖGER"
    override val keyChannel = "KANAL"
    /**
     * NONE yields empty text, unlike actionDescription, which names it "Ingenting".
     */
    override fun actionLabel(action: RemoteAction): String = when (action) {
        RemoteAction.NONE -> ""
        RemoteAction.PREVIOUS_CHANNEL -> "FÖREGÅENDE KANAL"
        RemoteAction.NEXT_CHANNEL -> "NÄSTA KANAL"
        RemoteAction.CHANNEL_LIST -> "KANALLISTA"
        RemoteAction.PROGRAMME_INFO -> "OM PROGRAMMET"
        RemoteAction.ACTIONS -> "MER"
        RemoteAction.OPTIONS -> "LJUD, UNDERTEXTER OCH BILD"
        RemoteAction.LAST_CHANNEL -> "SENASTE KANALEN"
        RemoteAction.FAVOURITE -> "FAVORIT"
        RemoteAction.STOP -> "STÄNG"
        RemoteAction.SUBTITLES -> "UNDERTEXTER"
    }

    /**
     * This uses the same spacing scheme as hintRemote: two spaces inside a pair, five between
     * pairs.
     */
    override val hintPlayback = "OK  PAUS     VÄNSTER HÖGER  SPOLA     NER  LJUD, UNDERTEXTER OCH BILD"
    override val recentUpper = "SENASTE"
    override val updateChannels = "Uppdatera kanaler"
    override val removeFromFavourites = "Ta bort från favoriter"
    override val addToFavourites = "Lägg till i favoriter"
    override val earlierOnChannel = "Tidigare på kanalen"
    /**
     * The two spaces around the middle dot follow the hint spacing used on the player screen.
     */
    override val catchUpAvailableHint = "Den här kanalen sparar det som sänts  ·  HÅLL IN OK"
    override val earlierOnChannelUpper = "TIDIGARE PÅ KANALEN"
    override val catchUpLoading = "Letar efter vad din leverantör sparat…"
    override val catchUpEmpty = "Din leverantör har inte sparat något från den här kanalen än."
    override fun fromArchive(title: String): String = "Ur arkivet: $title"
    override val audioSubtitlesPictureLabel = "Ljud, undertexter och bild"
    override fun backTo(name: String): String = "Tillbaka till $name"

    // Update results
    override fun changeSummary(added: Int, changed: Int, removed: Int): String {
        // The all-zero case gets its own sentence. Once any count is non-zero, all three are
        // printed, zeros included, for example "3 nya, 0 ändrade, 1 borta."
        if (added == 0 && changed == 0 && removed == 0) return "Inget hade ändrats."
        return "$added nya, $changed ändrade, $removed borta."
    }
    /**
     * Removed and total are printed as raw numbers without grouping. For example, 900 and 1000
     * give "...tagit bort 900 av 1000. Leverantörer...".
     */
    override fun shrinkRejected(removed: Int, total: Int): String =
        "Senaste uppdateringen användes inte: den hade tagit bort $removed av $total" +
            ". Leverantörer skickar en kort lista en dålig dag, så det som fanns fick vara kvar."
    override fun tookDuration(duration: String): String = "Det tog $duration."
    override fun seconds(seconds: Long): String = "$seconds s"
    /**
     * Minutes and seconds are printed as given, with no zero padding. For example, 2 and 5 give "2
     * min 5 s".
     */
    override fun minutesSeconds(minutes: Long, seconds: Long): String = "$minutes min $seconds s"
    override val acceptShorterList = "Använd den kortare listan"
    override val refetchAndAccept = "Hämta igen, och ta den som den är"

    // Remote control
    override val remoteControl = "Fjärrkontroll"
    override val remoteControlHelp =
        "Vad varje tryck gör när en kanal fyller skärmen. OK visar vad som går och Back lämnar; de två ligger fast."
    override val resetButtons = "Återställ knapparna"
    override val resetButtonsHint = "Alla knappar gör det de gjorde från början"
    /**
     * The when has no else and must cover every RemoteButton, so the enum has no plain OK
     * constant. Only LONG_OK can be remapped, which matches the help text saying OK and Back stay
     * fixed.
     */
    override fun buttonLabel(button: RemoteButton): String = when (button) {
        RemoteButton.LEFT -> "Vänster"
        RemoteButton.LONG_LEFT -> "Håll Vänster"
        RemoteButton.RIGHT -> "Höger"
        RemoteButton.LONG_RIGHT -> "Håll Höger"
        RemoteButton.UP -> "Upp"
        RemoteButton.LONG_UP -> "Håll Upp"
        RemoteButton.DOWN -> "Ner"
        RemoteButton.LONG_DOWN -> "Håll Ner"
        RemoteButton.LONG_OK -> "Håll OK"
    }
    override fun actionDescription(action: RemoteAction): String = when (action) {
        RemoteAction.NONE -> "Ingenting"
        RemoteAction.PREVIOUS_CHANNEL -> "Föregående kanal"
        RemoteAction.NEXT_CHANNEL -> "Nästa kanal"
        RemoteAction.CHANNEL_LIST -> "Kanallista över bilden"
        RemoteAction.PROGRAMME_INFO -> "Om programmet, och senaste kanaler"
        RemoteAction.ACTIONS -> "Favorit, ljud och bild, senaste kanalen"
        RemoteAction.OPTIONS -> "Ljud, undertexter och bild"
        RemoteAction.LAST_CHANNEL -> "Tillbaka till senaste kanalen"
        RemoteAction.FAVOURITE -> "Lägg till eller ta bort favorit"
        RemoteAction.STOP -> "Lämna helskärm"
        RemoteAction.SUBTITLES -> "Undertexter på/av"
    }

    override val film = "Film"
    override val paused = "PAUSAD"
    override val playing = "SPELAS"
    override fun audioLang(languages: String): String = "Ljud  $languages"
    override fun subtitleLang(languages: String): String = "Undertexter  $languages"
    override val audioSubtitlesPicture = "LJUD, UNDERTEXTER OCH BILD"
    override val audio = "LJUD"
    override val subtitles = "UNDERTEXTER"
    override val picture = "BILD"
    override val off = "Av"
    override fun track(n: Int): String = "Spår $n"
    override val ccLabel = "Textning (CC)"
    override val noSubtitles = "Inga undertexter på den här kanalen"
    override val fit = "Anpassa"
    override val stretch = "Sträck ut"
    override val zoom = "Zooma in"

    // Settings
    override fun version(version: String): String = "FlowStream $version"
    override val settingsHeader = "INSTÄLLNINGAR"
    override val channelsAndGuide = "Kanaler och tablå"
    override val updateNow = "Uppdatera nu"
    override val updating = "Uppdaterar…"
    override val updateNowHint = "Hämtar kanaler, filmer, serier och tablån på nytt"
    override val updateGuideOnly = "Uppdatera bara tablån"
    override val updateGuideOnlyHint = "Vad som går, utan att hämta kanalerna igen. Mycket snabbare"

    /**
     * EVERYTHING reuses updateNow, and the functions below reuse updateNowHint, updatingShort,
     * updatedAt and updateFailed. This keeps the full update worded the same wherever it appears,
     * so edit those members rather than these branches.
     */
    override fun updateScopeLabel(scope: SyncScope): String = when (scope) {
        SyncScope.EVERYTHING -> updateNow
        SyncScope.LIVE -> "Uppdatera bara live-tv"
        SyncScope.FILMS -> "Uppdatera bara filmerna"
        SyncScope.SERIES -> "Uppdatera bara serierna"
    }

    override fun updateScopeHint(scope: SyncScope): String = when (scope) {
        SyncScope.EVERYTHING -> updateNowHint
        // Every partial scope appends m3uFetchedWhole, so that one sentence covers all three.
        SyncScope.LIVE -> "Kanalerna, utan filmer, serier eller tablå. $m3uFetchedWhole"
        SyncScope.FILMS -> "Filmerna, och inget annat rörs. $m3uFetchedWhole"
        SyncScope.SERIES -> "Serierna, och inget annat rörs. $m3uFetchedWhole"
    }

    override val m3uFetchedWhole = "En M3U-spellista hämtas ändå i sin helhet."

    override fun updateScopeAction(scope: SyncScope): String = when (scope) {
        SyncScope.EVERYTHING -> updateNow
        SyncScope.LIVE -> "Uppdatera live-tv"
        SyncScope.FILMS -> "Uppdatera filmerna"
        SyncScope.SERIES -> "Uppdatera serierna"
    }

    override fun updateScopeProgress(scope: SyncScope): String = when (scope) {
        SyncScope.EVERYTHING -> updatingShort
        SyncScope.LIVE -> "Uppdaterar live-tv"
        SyncScope.FILMS -> "Uppdaterar filmerna"
        SyncScope.SERIES -> "Uppdaterar serierna"
    }

    override fun updateScopeDone(scope: SyncScope, time: String): String = when (scope) {
        // The time text is inserted as given.
        SyncScope.EVERYTHING -> updatedAt(time)
        SyncScope.LIVE -> "Live-tv uppdaterad $time."
        SyncScope.FILMS -> "Filmerna uppdaterade $time."
        SyncScope.SERIES -> "Serierna uppdaterade $time."
    }

    /**
     * The reason sits inside parentheses. For example, reason "timeout" for FILMS gives
     * "Uppdateringen av filmerna misslyckades (timeout). Det som fanns innan används fortfarande."
     */
    override fun updateScopeFailed(scope: SyncScope, reason: String): String = when (scope) {
        SyncScope.EVERYTHING -> updateFailed(reason)
        SyncScope.LIVE -> "Uppdateringen av live-tv misslyckades ($reason" +
            "). Det som fanns innan används fortfarande."
        SyncScope.FILMS -> "Uppdateringen av filmerna misslyckades ($reason" +
            "). Det som fanns innan används fortfarande."
        SyncScope.SERIES -> "Uppdateringen av serierna misslyckades ($reason" +
            "). Det som fanns innan används fortfarande."
    }

    /**
     * Like updatedAt, the time string is passed through unchanged.
     */
    override fun everythingUpdatedAt(time: String): String = "Allt: uppdaterat $time."
    override val autoUpdateHeader = "UPPDATERA AUTOMATISKT"

    override fun intervalLabel(interval: RefreshInterval): String = when (interval) {
        // The label for each RefreshInterval is written out in full; none is derived from a
        // number.
        RefreshInterval.HALF_DAILY -> "Var 12:e timme"
        RefreshInterval.DAILY -> "Varje dag"
        RefreshInterval.TWO_DAILY -> "Varannan dag"
        RefreshInterval.MANUAL -> "Bara när jag ber om det"
    }

    override val updatingShort = "Uppdaterar"
    override fun updateFailed(reason: String): String =
        "Senaste uppdateringen misslyckades ($reason). Det som fanns innan används fortfarande."
    override val updateFailedTitle = "Senaste uppdateringen misslyckades"
    /**
     * The reason sits in parentheses before the colon, which splits the text.
     */
    override fun updatePartial(reason: String): String =
        "Senaste uppdateringen blev inte klar ($reason" +
            "): kanalerna uppdaterades, filmerna och serierna inte. De hämtas igen vid nästa uppdatering."
    override val updatePartialTitle = "Senaste uppdateringen blev inte klar"
    override fun updatedAt(time: String): String = "Uppdaterad $time"
    /**
     * This also starts with a comma, so it extends a preceding "updated" sentence rather than
     * standing alone.
     */
    override val guideFailedSuffix = ", men tablån kunde inte hämtas. Den förra tablån används fortfarande."
    override val neverUpdated = "Aldrig uppdaterad"

    // Guide status
    override fun guideCoverage(covered: Int, total: Int, until: String): String =
        "Tablå för $covered av $total kanaler, till $until"
    override val noGuideSource = "Spellistan anger ingen tablå"
    /**
     * A null status drops the suffix entirely, giving "Tablån kunde inte hämtas". A status of 404
     * gives "Tablån kunde inte hämtas (HTTP 404)".
     */
    override fun guideFetchFailed(status: Int?): String =
        "Tablån kunde inte hämtas" + (status?.let { " (HTTP $it)" } ?: "")
    override fun guideParseFailed(line: Int?): String =
        "Tablån kunde inte läsas" + (line?.let { ", fel på rad $it" } ?: "")
    /**
     * The second number in parentheses counts the channels that carry a guide id at all.
     */
    override fun guideNoMatch(withIds: Int, total: Int): String =
        "Tablån matchar inga kanaler ($withIds av $total har tablå-id)"
    override fun guideEnded(ended: String): String = "Tablån tog slut $ended — uppdatera den"
    /**
     * The counts are printed without digit grouping.
     */
    override fun guidePartial(covered: Int, total: Int): String =
        "Tablån kom inte hela vägen: $covered av $total kanaler har tablå"
    /**
     * This is a suffix that starts with a comma, meant to follow another sentence.
     */
    override fun guideFetchErrorsSuffix(failed: Int, total: Int): String =
        ", $failed av $total tablåer kunde inte hämtas"

    override val playlistSettings = "Spellistor"
    override val unencryptedBadge = "Okrypterad — den här leverantören nås över http"
    override val addPlaylistHint = "Visar en kod att skanna med telefonen"

    // Playback
    override val playback = "Uppspelning"
    override val resumeOnStart = "Starta senaste kanalen när appen öppnas"
    override val matchFrameRate = "Matcha bildfrekvens"
    /**
     * Each choice carries its own explanation after the dash, and SEAMLESS also names its Android
     * 12 requirement.
     */
    override fun frameRateChoiceLabel(choice: SeamlessMode): String = when (choice) {
        SeamlessMode.OFF -> "Av — skärmen behåller sin egen frekvens"
        SeamlessMode.SEAMLESS ->
            "När det går utan avbrott — 50 Hz för 50 Hz-kanaler där bilden inte blir svart. Android 12 och senare"
        SeamlessMode.ALWAYS -> "Alltid — bilden kan bli svart en sekund vid varje kanalbyte"
    }
    override val on = "På"
    override val resumeOnStartOff = "Av — appen öppnas och väntar på att du väljer"
    override val audioLanguage = "Ljudspråk"
    override val audioLanguageDefault = "Det kanalen skickar först"
    override val subtitleLanguage = "Undertextspråk"
    override val subtitleLanguageDefault = "Av, tills du slår på dem medan du tittar"
    override val buffer = "Buffert"
    /**
     * Only NORMAL has no explanation after the dash.
     */
    override fun bufferLabel(mode: BufferProfile): String = when (mode) {
        BufferProfile.QUICK -> "Snabb — kanalbyten går fortare, en dålig anslutning märks tidigare"
        BufferProfile.NORMAL -> "Normal"
        BufferProfile.STEADY -> "Stadig — startar långsammare, klarar en hackande leverantör"
    }
    /**
     * The mode text is inserted first, followed by a full stop.
     */
    override fun bufferHint(mode: String): String = "$mode. Gäller från nästa gång appen öppnas"

    // Screen
    override val screen = "Skärm"
    override val windowed = "Fönster"
    override val fullScreen = "Helskärm"
    /**
     * As with bufferHint, the mode text leads the sentence.
     */
    override fun screenHint(mode: String): String =
        "$mode. F11 eller dubbelklick på bilden växlar; Esc på bilden lämnar helskärm"

    override val hiddenGroups = "Dolda grupper"
    override val hiddenGroupsEmpty =
        "Inga. Håll inne OK (eller tryck MENU) på en grupp du aldrig tittar på för att dölja den; härifrån får du tillbaka den."
    override val unhide = "Visa igen"

    // Appearance
    override val appearance = "Utseende"
    /**
     * Each description ends with the typeface name, written as it is spelled.
     */
    override fun themeDescription(theme: AppTheme): String = when (theme) {
        AppTheme.EMBER -> "Varm grund, bränd bärnsten, Archivo"
        AppTheme.SIGNAL -> "Instrumentsvart, oscilloskopgrönt, IBM Plex Sans"
        AppTheme.AURORA -> "Indigoblå grund, violett, Manrope"
    }
    override val language = "Språk"
    override val languageAutoDetect = "Samma som TV:n"
    override val guideSizeLabel = "Tablåns storlek"
    override fun guideSizeName(size: GuideSize): String = when (size) {
        GuideSize.SMALL -> "Liten"
        GuideSize.MEDIUM -> "Mellan"
        GuideSize.LARGE -> "Stor"
    }
}
