/*
 * Supplies the Swedish wording for the labels, hints and messages declared by AppStrings, as one
 * stateless singleton whose overrides either return fixed text or build a sentence from their
 * arguments. Counts passed to formatCount and progressCount are formatted with the locale from
 * englishLocale, here Swedish, while most other numbers are inserted as plain digits. Several
 * overrides call one another so that related screens show identical wording, for example the
 * EVERYTHING branches of the SyncScope functions, which delegate to the general update texts. Each
 * when over an enum has no else branch, so a new enum constant stops compilation until a Swedish
 * text is added here.
 */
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
object SwedishStrings : AppStrings() {
    /**
     * Despite its name, this returns the Swedish locale, and formatCount and progressCount pass it
     * to String.format, so grouped numbers use Swedish separators (a space-type character, not a
     * comma).
     */
    override fun englishLocale(): Locale = Locale.forLanguageTag("sv")

    // Top rail
    override fun searchLabel() = "Sök"
    override fun liveTvLabel() = "Live-TV"
    override fun guideLabel() = "Tablå"
    override fun catchUpLabel() = "Catch-up"
    override fun catchUpUpper() = "CATCH-UP"
    override fun allCategoriesLabel() = "Alla kategorier"
    override fun filmsLabel() = "Filmer"
    override fun seriesLabel() = "Serier"
    override fun settingsLabel() = "Inställningar"
    override fun playlistUpper() = "SPELLISTA"

    // Hub
    override fun homeLabel() = "Hem"
    /**
     * The four greetings are plain texts; which one is shown for which time of day is decided by
     * the caller, not here.
     */
    override fun goodMorning() = "God morgon"
    override fun goodAfternoon() = "God dag"
    override fun goodEvening() = "God kväll"
    override fun goodNight() = "God natt"
    override fun nowPlayingUpper() = "SPELAR NU"
    override fun liveUpper() = "LIVE"
    override fun chooseChannelHint() = "Välj en kanal i Live-TV"
    override fun cantPlayNow() = "Kan inte spela just nu"
    override fun continueWatchingUpper() = "FORTSÄTT TITTA"
    override fun nothingInProgress() = "Inget påbörjat"
    override fun comingUpUpper() = "SNART PÅ FAVORITER"
    override fun nothingStartingSoon() = "Inget som börjar snart"
    override fun recentChannelsUpper() = "SENASTE KANALER"
    override fun nothingPlayedYet() = "Inget spelat än"
    override fun tonightHighlightsUpper() = "KVÄLLENS HÖJDPUNKTER"
    override fun nothingInNextHours() = "Inget de närmaste timmarna"
    override fun clearRecentChannels() = "Rensa senaste kanaler"
    override fun favouritesKeptNote() = "Favoriter och allt annat finns kvar"

    // Weather
    override fun weatherCityLabel() = "Stad för vädret"
    override fun weatherNotSet() = "Inte vald — inget väder hämtas"
    /**
     * The hint is a fixed sentence naming the weather service; it does not read any setting, so it
     * must be edited by hand if the service changes.
     */
    override fun weatherCityHint() =
        "Skriv en stad. Bara namnet och läget skickas, till Open-Meteo."
    override fun noPlaceByName() = "Ingen plats med det namnet"
    override fun stopWeatherLabel() = "Sluta visa vädret"

    /**
     * The title goes after a lowercase "sedan", so the result reads as a continuation of a
     * programme line, e.g. "sedan Nyheterna".
     */
    override fun thenPrefixed(title: String): String = "sedan $title"
    /**
     * Goes through formatCount, so 1200 becomes "1 200 kanaler". The noun is always the plural,
     * including for n = 1.
     */
    override fun channelCount(n: Int): String = "${formatCount(n)} kanaler"
    /**
     * An exhaustive when with no else, so every WeatherKind has exactly one Swedish word and a new
     * constant is a compile error until it gets one.
     */
    override fun weatherKindLabel(kind: WeatherKind): String = when (kind) {
        WeatherKind.CLEAR -> "Klart"
        WeatherKind.CLOUDY -> "Molnigt"
        WeatherKind.FOG -> "Dimma"
        WeatherKind.RAIN -> "Regn"
        WeatherKind.SNOW -> "Snö"
        WeatherKind.THUNDER -> "Åska"
    }

    // States
    override fun inUseUpper() = "ANVÄNDS"
    override fun tryAgainLabel() = "Försök igen"
    override fun liveBadge() = "LIVE"
    override fun nextBadge() = "NÄSTA"
    override fun loadingUpper() = "LADDAR"
    override fun reconnectingUpper() = "ÅTERANSLUTER"
    override fun nothingPlaying() = "Inget spelas"
    override fun filmsUpper() = "FILMER"
    override fun seriesUpper() = "SERIER"
    override fun guideUpper() = "TABLÅ"

    // Grouped with the separators of the Swedish locale.
    override fun formatCount(n: Int): String = "%,d".format(englishLocale(), n)

    override fun startingUpUpper() = "STARTAR"
    override fun updatingPlaylistUpper() = "UPPDATERAR DIN SPELLISTA"
    override fun preparingLiveTv() = "Förbereder live-TV…"
    override fun gettingChannelsReady() = "Gör i ordning dina kanaler"
    override fun licenceUpper() = "LICENS"
    override fun licenceStoppedTitle() = "Licensen för den här enheten har stoppats"
    /**
     * The embedded \n fixes where the two-line body wraps on screen, and the same wrap is used in
     * the other licence and trial bodies below.
     */
    override fun licenceStoppedBody() =
        "FlowStream spelar inget förrän den har aktiverats igen.\n" +
            "Kontakta den som gav dig inbjudan. Dina spellistor finns kvar."
    override fun licenceExpiredTitle() = "Licensen för den här enheten har gått ut"
    override fun licenceExpiredBody() =
        "FlowStream spelar inget förrän den har förnyats.\n" +
            "Kontakta den som gav dig inbjudan. Dina spellistor finns kvar."
    override fun licenceCheckFailed() = "Licensen kunde inte kontrolleras"
    override fun licenceOfflineBody() =
        "FlowStream har inte nått sin tjänst på ett dygn.\n" +
            "Kontrollera att enheten är ansluten till internet och försök igen."
    override fun checkAgainLabel() = "Kontrollera igen"
    override fun deviceNotActivated() = "Den här enheten är inte aktiverad"
    override fun activationHelpBody() =
        "Välj Aktivera och skriv koden som visas på mobilen.\n" +
            "Sidan där säger vad som händer sedan. Dina spellistor finns kvar."
    override fun activateLabel() = "Aktivera"

    override fun trialEndedTitle() = "Provperioden är slut"
    override fun trialEndedBody() =
        "Köp FlowStream för att fortsätta titta: skanna koden med mobilen,\n" +
            "eller gå till shop.example/buy. Dina spellistor finns kvar."
    override fun periodEndedTitle() = "Din period med FlowStream har gått ut"
    override fun periodEndedBody() =
        "Förnya för att fortsätta titta: skanna koden med mobilen,\n" +
            "eller gå till shop.example/buy. Dina spellistor finns kvar."
    override fun buyQrDescription() = "QR-kod för att köpa FlowStream"

    // The reference is shown split after its first four characters.
    override fun householdIdLabel(reference: String): String =
        "Ditt hushålls-ID: ${reference.take(4)} ${reference.drop(4)}"

    /**
     * Branches are tested in order, so the trial flag is checked before the day count. trial=true
     * and days=5 gives "Provperiod · 5 dagar kvar"; trial=false and days=1 gives the one-day
     * licence text. Zero and negative days also fall into the "<= 1" branches.
     */
    override fun trialOrLicenceDaysLeft(trial: Boolean, days: Int): String = when {
        trial && days <= 1 -> "Provperiod · sista dagen"
        trial -> "Provperiod · $days dagar kvar"
        days <= 1 -> "Licensen går ut inom ett dygn"
        else -> "Licensen går ut om $days dagar"
    }

    override fun slowProgressBody() =
        "Det här tar längre tid än det borde.\n" +
            "Försök igen — och starta om TV:n om inget händer."
    override fun playlistChangeNote() =
        "Det här görs en gång efter att spellistan har ändrats.\n" +
            "En stor spellista tar några minuter — du kan låta TV:n stå på."

    /**
     * This is exhaustive over ImportStage, and GUIDE already maps to "Tablå" here.
     */
    override fun stageLabel(stage: ImportProgress.ImportStage): String = when (stage) {
        ImportProgress.ImportStage.CATEGORIES -> "Kategorier"
        ImportProgress.ImportStage.CHANNELS -> "Kanaler"
        ImportProgress.ImportStage.FILMS -> "Filmer"
        ImportProgress.ImportStage.SERIES -> "Serier"
        ImportProgress.ImportStage.GUIDE -> "Tablå"
    }

    /**
     * This simply delegates to stageLabel, because that function already returns the guide word
     * for GUIDE.
     */
    override fun stageLabelOrGuide(stage: ImportProgress.ImportStage): String = stageLabel(stage)

    /**
     * Both values are grouped with the same locale as formatCount, so done=1500 and total=20000
     * gives "1 500 av 20 000". Neither value is checked against the other.
     */
    override fun progressCount(done: Int, total: Int): String = "%,d av %,d".format(englishLocale(), done, total)

    override fun somethingStoppedUpper() = "NÅGOT GICK FEL"

    /**
     * Each SettingsSection maps to one full sentence with its own ending period. The PLAYLIST text
     * tells the user that the last working import is still in use.
     */
    override fun errorMessage(category: SettingsSection): String = when (category) {
        SettingsSection.PAIRING -> "Parningen kunde inte slutföras."
        SettingsSection.PLAYLIST -> "Spellistan kunde inte importeras. Den senaste fungerande versionen finns kvar."
        SettingsSection.EPG -> "Kanalerna är klara, men tablån saknas."
        SettingsSection.NETWORK -> "Tjänsten går inte att nå just nu."
        SettingsSection.PLAYBACK -> "Strömmen kunde inte spelas upp."
    }

    override fun filmsSeriesLoading() = "Filmer och serier laddas fortfarande."

    // Pairing
    override fun pairingQrTitle() = "QR-kod för parning"
    override fun readyToPairUpper() = "REDO ATT PARA"
    override fun pairingIntro() = "Ta dina kanaler\ntill den här skärmen."
    override fun scanCodeHint() = "Skanna koden med telefonen"
    override fun addSourceHint() = "Lägg till en M3U- eller Xtream Codes-källa"
    override fun autoConnectHint() = "TV:n ansluter av sig själv"
    override fun replacesLabel(name: String): String = "Ersätter $name"
    override fun addBesideHint() = "Lägger till en spellista bredvid dem du har"
    /**
     * The two spaces separate the key name from its action. Hints in this style keep these runs of
     * spaces as part of the text.
     */
    override fun backCancelHint() = "BACK  AVBRYT"

    override fun newSignInUpper() = "EN NY INLOGGNING HAR KOMMIT"
    /**
     * The first argument is the thing being replaced and the second is the replacement, e.g.
     * ("Hemma", "Ny lista") gives "Ersätta Hemma med Ny lista?".
     */
    override fun replaceConfirmQuestion(replaces: String, with: String): String = "Ersätta $replaces med $with?"
    override fun replaceConfirmBody() =
        "Dess kanaler, favoriter och tablå ersätts av de nya. Om du inte just skrev in det här på telefonen, behåll det du har."
    override fun keepWhatIHave() = "Behåll det jag har"
    override fun replaceLabel() = "Ersätt"

    override fun useThisPlaylist() = "Använd den här spellistan"
    override fun changeSignInHint() = "Byt inloggning, från telefonen"
    override fun renameLabel() = "Byt namn"
    /**
     * The text tells the user that a second press is needed. The two-press handling itself is done
     * by the caller.
     */
    override fun pressAgainToRemove(name: String): String = "Tryck igen för att ta bort $name för gott"
    override fun removePlaylistLabel() = "Ta bort den här spellistan"
    override fun renamePlaylistUpper() = "BYT NAMN PÅ SPELLISTAN"
    override fun saveLabel() = "Spara"
    override fun playlistsUpper() = "SPELLISTOR"
    override fun addPlaylistLabel() = "Lägg till en spellista"
    override fun tooManyCodesMessage() = "För många koder har begärts. Försök igen om en timme."
    override fun playlistsStillFetchingMessage() = "Flera spellistor väntar fortfarande på att hämtas. Låt TV:n bli klar och försök sedan igen."

    // Sending a playlist to another TV
    override fun sendToTelevisionLabel() = "Skicka till en annan TV"
    override fun sendToTelevisionUpper() = "SKICKA TILL EN ANNAN TV"
    /**
     * The name is placed into the middle of the warning, so it should be the playlist's display
     * name rather than an identifier.
     */
    override fun handOffSignInWarning(name: String): String =
        "Det här lämnar över inloggningen för $name till en annan TV. Gör det bara för en TV som är din egen."
    /**
     * The flag chooses between two versions of the same sentence: true says favourites and resume
     * points go along with the playlist ("följer med"), false says they stay on this TV ("stannar
     * här").
     */
    override fun favouritesSyncNote(kept: Boolean): String =
        if (kept) "Favoriter och var du slutade i filmer och serier: följer med"
        else "Favoriter och var du slutade i filmer och serier: stannar här"
    override fun otherTelevisionCodeLabel() = "Koden på den andra TV:n"
    override fun otherTelevisionSteps() =
        "På den TV:n: Inställningar, Spellistor, Lägg till en spellista."
    override fun sendItLabel() = "Skicka"
    override fun pressAgainToSend(name: String): String = "Tryck igen för att skicka $name"
    override fun sentConfirmation() = "Skickad. Den andra TV:n hämtar den nu."
    override fun noTelevisionForCode() = "Ingen TV visar den koden. Kontrollera den och försök igen."
    override fun codeExpiredMessage() = "Koden har gått ut. Be den andra TV:n om en ny."
    override fun codeNotWaitingMessage() =
        "Den koden väntar inte på en spellista från en annan TV."
    override fun ownCodeMessage() = "Det är den här TV:ns egen kod."
    override fun cannotImportMessage() = "Den här TV:n kan inte ta in en till."
    override fun tooManySentMessage() =
        "För många spellistor har skickats härifrån. Försök igen om en timme."

    /**
     * These phrases are lowercase and have no ending punctuation, so they only read correctly when
     * inserted into a larger sentence.
     */
    override fun credentialsHintXtream() = "ditt användarnamn och lösenord"
    override fun credentialsHintUrl() = "inloggningsuppgifterna i adressen"
    override fun playlistAndHistoryPhrase() = "din spellista och allt du tittar på från den"
    override fun epgScopeHint() = "vilka kanaler din EPG frågar om"
    /**
     * exposed is placed mid-sentence before "skickas okrypterat", so it must be a lowercase noun
     * phrase. The string is split across two literals only for line length.
     */
    override fun plainHttpWarning(exposed: String): String =
        "Den här källan använder http://, så $exposed skickas okrypterat över nätet " +
            "och kan läsas av den som kan avlyssna det. Använd https:// om din leverantör erbjuder det."

    // Live TV
    override fun liveTvUpper() = "LIVE-TV"
    override fun allChannelsLabel() = "Alla kanaler"
    override fun favouritesLabel() = "Favoriter"
    override fun recentLabel() = "Senaste"
    override fun continueWatchingLabel() = "Fortsätt titta"
    /**
     * The sentence names the MENU key as the way to add a favourite. If the remote handling
     * changes, this text must change with it.
     */
    override fun noFavouritesYet() = "Inga favoriter än. Tryck MENU på en kanal för att lägga till en."
    override fun nothingWatchedYet() = "Inget har setts än."
    override fun noChannelsInPlaylist() = "Inga kanaler i den här spellistan."
    override fun nothingInGroup(group: String): String = "Inget i $group."
    override fun chooseChannelUpper() = "VÄLJ EN KANAL"
    override fun liveCanvasUpper() = "LIVEBILD"
    override fun soundOnlyUpper() = "ENDAST LJUD"
    override fun noChannelsToShow() = "Inga kanaler att visa."
    override fun chooseChannelLabel() = "Välj en kanal"

    // TV guide
    override fun scheduleUnavailable() = "Tablå saknas"
    override fun categoriesUpper() = "KATEGORIER"

    /**
     * Unlike channelCount, the count is inserted without formatCount, so 1200 shows as "1200 i den
     * här spellistan".
     */
    override fun sourceItemCount(channels: Int): String =
        "$channels i den här spellistan"
    override fun allFilmsLabel() = "Alla filmer"
    override fun allSeriesLabel() = "Alla serier"
    /**
     * Only exactly 1 takes the singular: 1 gives "1 titel", while 0 and 5 give "0 titlar" and "5
     * titlar".
     */
    override fun titleCount(titles: Int): String {
        val word = if (titles == 1) "titel" else "titlar"
        return "$titles $word"
    }

    // Detail pages
    override fun seasonEpisodeSummary(seasons: Int, episodes: Int): String {
        val season = if (seasons == 1) "säsong" else "säsonger"
        return "$seasons $season · $episodes avsnitt"
    }
    override fun openingTitle(name: String): String = "Öppnar $name…"

    override fun seasonLabel(n: Int): String = "Säsong $n"
    override fun episodeLabel(n: Int): String = "Avsnitt $n"
    /**
     * The short codes are a single letter followed by the unpadded number, e.g. 3 gives "S3", and
     * episodeCode uses "A".
     */
    override fun seasonCode(n: Int): String = "S$n"
    override fun episodeCode(n: Int): String = "A$n"
    override fun backLabel() = "Tillbaka"
    override fun playLabel() = "Spela"
    /**
     * clock is inserted exactly as given, so the caller decides its format.
     */
    override fun continueAtClock(clock: String): String = "Fortsätt $clock"

    // Runtime in minutes, shown in hours and minutes from one hour up.
    override fun durationText(minutes: Int): String {
        if (minutes < 60) return "$minutes min"
        val rest = minutes % 60
        return if (rest == 0) "${minutes / 60} tim" else "${minutes / 60} tim $rest min"
    }
    override fun withCast(cast: String): String = "Med $cast"
    override fun directedBy(director: String): String = "Regi: $director"
    override fun continueCode(code: String): String = "Fortsätt $code"
    override fun playCode(code: String): String = "Spela $code"
    override fun minutesLeft(n: Int): String = "$n min kvar"
    override fun couldNotOpenUpper() = "KUNDE INTE ÖPPNAS"
    override fun seriesEpisodesUnavailable() =
        "Din leverantör skickade inte seriens avsnitt. De kan vara tillfälligt otillgängliga."
    override fun seriesPairingLost() =
        "Seriens avsnitt kommer från din leverantör, och inget konto är parat längre. Para den här TV:n igen."

    // Search
    override fun searchUpper() = "SÖK"
    override fun searchHint() = "Kanaler, filmer och serier. Minst två bokstäver"
    override fun searchingLabel() = "Söker…"
    override fun nothingCalledThat() = "Inget med det namnet"
    /**
     * Only n == 1 takes the singular "träff"; every other count, including 0, uses "träffar".
     */
    override fun foundCount(n: Int): String {
        val word = if (n == 1) "träff" else "träffar"
        return "$n $word"
    }
    override fun channelsUpper() = "KANALER"

    // Player
    override fun noProgrammeInfo() = "Ingen programinformation för den här kanalen"
    /**
     * The runs of spaces act as separators, two between a key and its action and five between
     * pairs, so changing them changes the on-screen layout.
     */
    override fun remoteHintNavigation() = "UPP NER  BLÄDDRA     OK  VÄLJ     BACK  STÄNG"
    override fun remoteHintFullScreen() =
        "VÄNSTER HÖGER  SENASTE KANALER     OK  MER     BACK  STÄNG"
    override fun okLabel() = "OK"
    override fun infoLabel() = "INFO"
    override fun upLabel() = "UPP"
    override fun downLabel() = "NER"
    override fun leftLabel() = "VÄNSTER"
    override fun rightLabel() = "HÖGER"
    override fun channelLabel() = "KANAL"
    /**
     * NONE maps to an empty string, so an unassigned action gives no label. Every other action
     * gets an uppercase name for the on-screen hint.
     */
    override fun remoteActionName(action: RemoteAction): String = when (action) {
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

    override fun remoteHintPlayback() = "OK  PAUS     VÄNSTER HÖGER  SPOLA     NER  LJUD, UNDERTEXTER OCH BILD"
    override fun recentUpper() = "SENASTE"
    override fun updateChannelsLabel() = "Uppdatera kanaler"
    override fun removeFavouriteLabel() = "Ta bort från favoriter"
    override fun addFavouriteLabel() = "Lägg till i favoriter"
    override fun earlierOnChannelLabel() = "Tidigare på kanalen"
    override fun archiveHoldHint() = "Den här kanalen sparar det som sänts  ·  HÅLL IN OK"
    override fun earlierOnChannelUpper() = "TIDIGARE PÅ KANALEN"
    override fun lookingForArchive() = "Letar efter vad din leverantör sparat…"
    override fun archiveEmptyMessage() = "Din leverantör har inte sparat något från den här kanalen än."
    override fun fromArchiveTitle(title: String): String = "Ur arkivet: $title"
    override fun audioSubtitlesPictureLabel() = "Ljud, undertexter och bild"
    override fun backToLabel(name: String): String = "Tillbaka till $name"

    // Update results
    override fun changeSummary(added: Int, changed: Int, removed: Int): String {
        // Only all three counts being zero gives the no-change sentence. Otherwise every count is
        // listed, even zeros, e.g. (3, 0, 1) gives "3 nya, 0 ändrade, 1 borta.".
        if (added == 0 && changed == 0 && removed == 0) return "Inget hade ändrats."
        return "$added nya, $changed ändrade, $removed borta."
    }
    /**
     * removed and total are inserted as plain digits, e.g. (800, 1000) gives "...tagit bort 800 av
     * 1000. Leverantörer...".
     */
    override fun updateSkippedMessage(removed: Int, total: Int): String =
        "Senaste uppdateringen användes inte: den hade tagit bort $removed av $total" +
            ". Leverantörer skickar en kort lista en dålig dag, så det som fanns fick vara kvar."
    override fun tookDuration(duration: String): String = "Det tog $duration."
    override fun secondsText(seconds: Long): String = "$seconds s"
    /**
     * The caller splits the duration into minutes and seconds, and seconds are not zero-padded, so
     * (2, 5) gives "2 min 5 s".
     */
    override fun minutesSecondsText(minutes: Long, seconds: Long): String = "$minutes min $seconds s"
    override fun useShorterListLabel() = "Använd den kortare listan"
    override fun getEntries() = "Hämta igen, och ta den som den är"

    // Remote control
    override fun remoteLabel() = "Fjärrkontroll"
    override fun remoteExplainer() =
        "Vad varje tryck gör när en kanal fyller skärmen. OK visar vad som går och Back lämnar; de två ligger fast."
    override fun restoreButtonsLabel() = "Återställ knapparna"
    override fun restoreButtonsHint() = "Alla knappar gör det de gjorde från början"
    /**
     * Being exhaustive with no else means RemoteButton has exactly these nine constants. None of
     * them is a plain OK or Back press, which matches remoteExplainer's statement that those two
     * are fixed.
     */
    override fun buttonName(button: RemoteButton): String = when (button) {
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
    /**
     * This is the sentence-case counterpart of remoteActionName. Here NONE gets a visible word,
     * "Ingenting", so the settings list can show that a button does nothing.
     */
    override fun remoteActionDescription(action: RemoteAction): String = when (action) {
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

    override fun filmLabel() = "Film"
    override fun pausedUpper() = "PAUSAD"
    override fun playingUpper() = "SPELAS"
    /**
     * Despite its name, this builds the audio-language line: two spaces after "Ljud", then the
     * languages string as given.
     */
    override fun fromName(languages: String): String = "Ljud  $languages"
    override fun subtitlesLanguagesLabel(languages: String): String = "Undertexter  $languages"
    override fun audioSubtitlesPictureUpper() = "LJUD, UNDERTEXTER OCH BILD"
    override fun audioUpper() = "LJUD"
    override fun subtitlesUpper() = "UNDERTEXTER"
    override fun pictureUpper() = "BILD"
    override fun offLabel() = "Av"
    override fun trackLabel(n: Int): String = "Spår $n"
    override fun closedCaptionsLabel() = "Textning (CC)"
    override fun noSubtitlesMessage() = "Inga undertexter på den här kanalen"
    override fun fitLabel() = "Anpassa"
    override fun stretchLabel() = "Sträck ut"
    override fun zoomLabel() = "Zooma in"

    // Settings
    override fun versionLabel(version: String): String = "FlowStream $version"
    override fun settingsUpper() = "INSTÄLLNINGAR"
    override fun channelsAndGuideLabel() = "Kanaler och tablå"
    override fun updateNowLabel() = "Uppdatera nu"
    override fun updatingLabel() = "Uppdaterar…"
    override fun fullUpdateDescription() = "Hämtar kanaler, filmer, serier och tablån på nytt"
    override fun guideOnlyLabel() = "Uppdatera bara tablån"
    override fun guideOnlyDescription() = "Vad som går, utan att hämta kanalerna igen. Mycket snabbare"

    /**
     * EVERYTHING reuses updateNowLabel, so the full update and the plain "update now" button
     * always show the same words.
     */
    override fun syncScopeUpdateLabel(scope: SyncScope): String = when (scope) {
        SyncScope.EVERYTHING -> updateNowLabel()
        SyncScope.LIVE -> "Uppdatera bara live-tv"
        SyncScope.FILMS -> "Uppdatera bara filmerna"
        SyncScope.SERIES -> "Uppdatera bara serierna"
    }

    /**
     * Each partial scope adds m3uDownloadNote at the end, while EVERYTHING reuses
     * fullUpdateDescription without that note.
     */
    override fun syncScopeDescription(scope: SyncScope): String = when (scope) {
        SyncScope.EVERYTHING -> fullUpdateDescription()
        SyncScope.LIVE -> "Kanalerna, utan filmer, serier eller tablå. ${m3uDownloadNote()}"
        SyncScope.FILMS -> "Filmerna, och inget annat rörs. ${m3uDownloadNote()}"
        SyncScope.SERIES -> "Serierna, och inget annat rörs. ${m3uDownloadNote()}"
    }

    override fun m3uDownloadNote() = "En M3U-spellista hämtas ändå i sin helhet."

    /**
     * This is the shorter form of syncScopeUpdateLabel without "bara". EVERYTHING again resolves
     * to updateNowLabel.
     */
    override fun syncScopeShortLabel(scope: SyncScope): String = when (scope) {
        SyncScope.EVERYTHING -> updateNowLabel()
        SyncScope.LIVE -> "Uppdatera live-tv"
        SyncScope.FILMS -> "Uppdatera filmerna"
        SyncScope.SERIES -> "Uppdatera serierna"
    }

    /**
     * EVERYTHING returns the bare updatingWord "Uppdaterar" with no object, while the other scopes
     * name what is being updated.
     */
    override fun syncScopeUpdatingLabel(scope: SyncScope): String = when (scope) {
        SyncScope.EVERYTHING -> updatingWord()
        SyncScope.LIVE -> "Uppdaterar live-tv"
        SyncScope.FILMS -> "Uppdaterar filmerna"
        SyncScope.SERIES -> "Uppdaterar serierna"
    }

    /**
     * EVERYTHING delegates to updatedAt, so that text changes with updatedAt. everythingUpdatedAt
     * is a separate text and is not reached from here.
     */
    override fun syncScopeUpdatedAt(scope: SyncScope, time: String): String = when (scope) {
        SyncScope.EVERYTHING -> updatedAt(time)
        SyncScope.LIVE -> "Live-tv uppdaterad $time."
        SyncScope.FILMS -> "Filmerna uppdaterade $time."
        SyncScope.SERIES -> "Serierna uppdaterade $time."
    }

    /**
     * The reason is wrapped in parentheses that span two concatenated literals, e.g. LIVE with
     * "timeout" gives "Uppdateringen av live-tv misslyckades (timeout). Det som fanns innan
     * används fortfarande.". EVERYTHING uses lastUpdateFailedMessage instead.
     */
    override fun syncScopeFailed(scope: SyncScope, reason: String): String = when (scope) {
        SyncScope.EVERYTHING -> lastUpdateFailedMessage(reason)
        SyncScope.LIVE -> "Uppdateringen av live-tv misslyckades ($reason" +
            "). Det som fanns innan används fortfarande."
        SyncScope.FILMS -> "Uppdateringen av filmerna misslyckades ($reason" +
            "). Det som fanns innan används fortfarande."
        SyncScope.SERIES -> "Uppdateringen av serierna misslyckades ($reason" +
            "). Det som fanns innan används fortfarande."
    }

    override fun everythingUpdatedAt(time: String): String = "Allt: uppdaterat $time."
    override fun updateByItselfUpper() = "UPPDATERA AUTOMATISKT"

    /**
     * Exhaustive over RefreshInterval. MANUAL is shown as updating only on request.
     */
    override fun intervalLabel(interval: RefreshInterval): String = when (interval) {
        RefreshInterval.HALF_DAILY -> "Var 12:e timme"
        RefreshInterval.DAILY -> "Varje dag"
        RefreshInterval.TWO_DAILY -> "Varannan dag"
        RefreshInterval.MANUAL -> "Bara när jag ber om det"
    }

    override fun updatingWord() = "Uppdaterar"
    override fun lastUpdateFailedMessage(reason: String): String =
        "Senaste uppdateringen misslyckades ($reason). Det som fanns innan används fortfarande."
    override fun lastUpdateFailedTitle() = "Senaste uppdateringen misslyckades"
    /**
     * The message states that channels were updated but films and series were not, so it fits only
     * that particular partial outcome.
     */
    override fun lastUpdateIncompleteMessage(reason: String): String =
        "Senaste uppdateringen blev inte klar ($reason" +
            "): kanalerna uppdaterades, filmerna och serierna inte. De hämtas igen vid nästa uppdatering."
    override fun lastUpdateIncompleteTitle() = "Senaste uppdateringen blev inte klar"
    override fun updatedAt(time: String): String = "Uppdaterad $time"
    /**
     * The leading comma and lowercase "men" mean this text only reads correctly when appended
     * after another clause.
     */
    override fun guideNotFetchedSuffix() = ", men tablån kunde inte hämtas. Den förra tablån används fortfarande."
    override fun neverUpdated() = "Aldrig uppdaterad"

    // Guide status
    override fun guideUntilSummary(covered: Int, total: Int, until: String): String =
        "Tablå för $covered av $total kanaler, till $until"
    override fun playlistNoGuide() = "Spellistan anger ingen tablå"
    /**
     * A null status leaves out the parenthesis: null gives "Tablån kunde inte hämtas", and 404
     * gives "Tablån kunde inte hämtas (HTTP 404)".
     */
    override fun guideFetchFailed(status: Int?): String =
        "Tablån kunde inte hämtas" + (status?.let { " (HTTP $it)" } ?: "")
    /**
     * A null line number adds nothing; 12 appends ", fel på rad 12".
     */
    override fun guideReadFailed(line: Int?): String =
        "Tablån kunde inte läsas" + (line?.let { ", fel på rad $it" } ?: "")
    override fun guideMatchNone(withIds: Int, total: Int): String =
        "Tablån matchar inga kanaler ($withIds av $total har tablå-id)"
    override fun guideEndedMessage(ended: String): String = "Tablån tog slut $ended — uppdatera den"
    override fun guideArrivedIncomplete(covered: Int, total: Int): String =
        "Tablån kom inte hela vägen: $covered av $total kanaler har tablå"
    /**
     * Like guideNotFetchedSuffix, this starts with ", " and has no period, so it is a fragment for
     * appending to another sentence.
     */
    override fun guideFetchFailures(failed: Int, total: Int): String =
        ", $failed av $total tablåer kunde inte hämtas"

    override fun playlistsLabel() = "Spellistor"
    override fun notEncryptedHint() = "Okrypterad — den här leverantören nås över http"
    override fun scanCodeDescription() = "Visar en kod att skanna med telefonen"

    // Playback
    override fun playbackLabel() = "Uppspelning"
    override fun startLastChannelLabel() = "Starta senaste kanalen när appen öppnas"
    override fun matchFrameRateLabel() = "Matcha bildfrekvens"
    /**
     * Exhaustive over SeamlessMode. The SEAMLESS text states an Android 12 minimum, but this
     * function does not check the platform version.
     */
    override fun frameRateChoiceDescription(choice: SeamlessMode): String = when (choice) {
        SeamlessMode.OFF -> "Av — skärmen behåller sin egen frekvens"
        SeamlessMode.SEAMLESS ->
            "När det går utan avbrott — 50 Hz för 50 Hz-kanaler där bilden inte blir svart. Android 12 och senare"
        SeamlessMode.ALWAYS -> "Alltid — bilden kan bli svart en sekund vid varje kanalbyte"
    }
    override fun onLabel() = "På"
    override fun startupOffDescription() = "Av — appen öppnas och väntar på att du väljer"
    override fun soundInLabel() = "Ljudspråk"
    override fun soundInDescription() = "Det kanalen skickar först"
    override fun subtitlesInLabel() = "Undertextspråk"
    override fun subtitlesInDescription() = "Av, tills du slår på dem medan du tittar"
    override fun bufferLabel() = "Buffert"
    /**
     * Exhaustive over BufferProfile. QUICK and STEADY each describe their trade-off, while NORMAL
     * is only the name.
     */
    override fun bufferModeDescription(mode: BufferProfile): String = when (mode) {
        BufferProfile.QUICK -> "Snabb — kanalbyten går fortare, en dålig anslutning märks tidigare"
        BufferProfile.NORMAL -> "Normal"
        BufferProfile.STEADY -> "Stadig — startar långsammare, klarar en hackande leverantör"
    }
    /**
     * mode is an already-translated name used as the first sentence, e.g. "Normal" gives "Normal.
     * Gäller från nästa gång appen öppnas".
     */
    override fun bufferModeAppliedNote(mode: String): String = "$mode. Gäller från nästa gång appen öppnas"

    // Screen
    override fun screenLabel() = "Skärm"
    override fun windowLabel() = "Fönster"
    override fun fullScreenLabel() = "Helskärm"
    /**
     * Built the same way as bufferModeAppliedNote: the mode name, a period, then the fixed key
     * instructions.
     */
    override fun fullScreenModeNote(mode: String): String =
        "$mode. F11 eller dubbelklick på bilden växlar; Esc på bilden lämnar helskärm"

    override fun hiddenGroupsLabel() = "Dolda grupper"
    override fun hiddenGroupsHint() =
        "Inga. Håll inne OK (eller tryck MENU) på en grupp du aldrig tittar på för att dölja den; härifrån får du tillbaka den."
    override fun showAgainLabel() = "Visa igen"

    // Appearance
    override fun appearanceLabel() = "Utseende"
    /**
     * Exhaustive over AppTheme. Each text describes the theme's colours and typeface and does not
     * depend on any setting.
     */
    override fun themeDescription(theme: AppTheme): String = when (theme) {
        AppTheme.EMBER -> "Varm grund, bränd bärnsten, Archivo"
        AppTheme.SIGNAL -> "Instrumentsvart, oscilloskopgrönt, IBM Plex Sans"
        AppTheme.AURORA -> "Indigoblå grund, violett, Manrope"
    }
    override fun languageLabel() = "Språk"
    override fun sameAsTelevision() = "Samma som TV:n"
    override fun guideSizeLabel() = "Tablåns storlek"
    /**
     * Exhaustive over GuideSize, with one short adjective per size.
     */
    override fun guideSizeName(size: GuideSize): String = when (size) {
        GuideSize.SMALL -> "Liten"
        GuideSize.MEDIUM -> "Mellan"
        GuideSize.LARGE -> "Stor"
    }
}
