package com.sytatec.iptvplayer.ui.text

import com.sytatec.iptvplayer.playback.BufferProfile
import com.sytatec.iptvplayer.playback.SeamlessMode
import com.sytatec.iptvplayer.sync.ImportProgress
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.RemoteButton
import com.sytatec.iptvplayer.ui.RemoteKey
import com.sytatec.iptvplayer.weather.WeatherKind
import java.util.Locale

/**
 * A translation written under its own member names: it declares each text it provides, and every
 * AppStrings member returns the one that translates it. The members the two share by name and
 * shape are overridden directly.
 */
abstract class TranslatedStrings : AppStrings() {
    abstract val englishLocale: Locale
    abstract val navSearch: String
    abstract val navLiveTv: String
    abstract val navGuide: String
    abstract val navCatchUp: String
    abstract val catchUpHeader: String
    abstract val navAll: String
    abstract val navFilms: String
    abstract val navSeries: String
    abstract val navSettings: String
    abstract val navSourceHeader: String
    abstract val hubTitle: String
    abstract val hubGreetingMorning: String
    abstract val hubGreetingAfternoon: String
    abstract val hubGreetingEvening: String
    abstract val hubGreetingNight: String
    abstract val nowPlayingLabel: String
    abstract val liveTvLabel: String
    abstract val noChannelPlaying: String
    abstract val cantPlayThisChannel: String
    abstract val continueWatching: String
    abstract val nothingInProgress: String
    abstract val comingUp: String
    abstract val nothingComingSoon: String
    abstract val recentChannels: String
    abstract val nothingRecentYet: String
    abstract val tonightPrime: String
    abstract val noneTonight: String
    abstract val clearRecents: String
    abstract val recentsHint: String
    abstract val weatherHeader: String
    abstract val noPlaceLabel: String
    abstract val weatherPrivacyNotice: String
    abstract val notFound: String
    abstract val stopShowingWeather: String
    abstract fun thenShowing(title: String): String
    abstract fun weatherText(kind: WeatherKind): String
    abstract val inUse: String
    abstract val retry: String
    abstract val liveBadge: String
    abstract val nextBadge: String
    abstract val loading: String
    abstract val reconnecting: String
    abstract val nothingPlaying: String
    abstract val filmsHeader: String
    abstract val seriesHeader: String
    abstract val guideHeader: String
    abstract val initializing: String
    abstract val importing: String
    abstract val preparingLibrary: String
    abstract val warmupSubtitle: String
    abstract val blockedEyebrow: String
    abstract val blockedTitle: String
    abstract val blockedBody: String
    abstract val expiredTitle: String
    abstract val expiredBody: String
    abstract val readFailedTitle: String
    abstract val readFailedBody: String
    abstract val readFailedRetry: String
    abstract val unregisteredTitle: String
    abstract val unregisteredBody: String
    abstract val unregisteredAction: String
    abstract val trialOverTitle: String
    abstract val trialOverBody: String
    abstract val unlicensedTitle: String
    abstract val unlicensedBody: String
    abstract val buyQrDescription: String
    abstract fun householdReference(reference: String): String
    abstract fun daysLeftLabel(trial: Boolean, days: Int): String
    abstract val tooLongBody: String
    abstract val playlistChangeBody: String
    abstract fun stageCaption(stage: ImportProgress.ImportStage): String
    abstract fun progressOf(done: Int, total: Int): String
    abstract val error: String
    abstract val vodStillLoading: String
    abstract val pairingQrTitle: String
    abstract val pairOnPhone: String
    abstract val pairHeadline: String
    abstract val pairStep1: String
    abstract val pairStep2: String
    abstract val pairStep3: String
    abstract fun pairingFor(name: String): String
    abstract val pairingForGeneric: String
    abstract val hubKeyHints: String
    abstract val pairingForTitle: String
    abstract fun pairingForQuestion(replaces: String, with: String): String
    abstract val pairingForAsk: String
    abstract val pairingForKeep: String
    abstract val pairingForReplace: String
    abstract val lastTvUse: String
    abstract val lastTvHint: String
    abstract val renameTvUse: String
    abstract val removePlaylist: String
    abstract val renamePlaylistTitle: String
    abstract val save: String
    abstract val playlistsHeader: String
    abstract val addPlaylist: String
    abstract val tvTooManyCodes: String
    abstract val tvPlaylistRateLimit: String
    abstract val sendToServer: String
    abstract val sendToServerTitle: String
    abstract fun sendToServerHelp(name: String): String
    abstract fun favouritesOnSend(kept: Boolean): String
    abstract val sendToServerCode: String
    abstract val sendToServerHowTo: String
    abstract val sendPlaylist: String
    abstract val sendToServerSent: String
    abstract val tvClaimCodeUnknown: String
    abstract val tvClaimCodeExpired: String
    abstract val tvClaimCodeNoOffer: String
    abstract val tvClaimCodeOwn: String
    abstract val tvClaimTrialMax: String
    abstract val tvClaimRateLimit: String
    abstract val credentialsReassuranceXtream: String
    abstract val credentialsReassuranceUrl: String
    abstract val credentialsScopeSource: String
    abstract val credentialsScopeProgramme: String
    abstract fun httpWarning(exposed: String): String
    abstract val liveTvHeader: String
    abstract val groupAll: String
    abstract val groupFavourites: String
    abstract val groupRecents: String
    abstract val groupContinueWatching: String
    abstract val emptyFavourites: String
    abstract val emptyRecents: String
    abstract val emptyGroup: String
    abstract fun emptyOf(group: String): String
    abstract val fullScreenTitle: String
    abstract val previewLabel: String
    abstract val soundOnly: String
    abstract val emptyPlaceholder: String
    abstract val fullScreenEmpty: String
    abstract val noSchedule: String
    abstract val categoriesHeader: String
    abstract fun livePoolSummary(channels: Int): String
    abstract val allFilms: String
    abstract val allSeries: String
    abstract fun filmsSummary(titles: Int): String
    abstract fun seasonsSummary(seasons: Int, episodes: Int): String
    abstract fun seasonNumber(n: Int): String
    abstract fun episodeNumber(n: Int): String
    abstract fun seasonShort(n: Int): String
    abstract fun episodeShort(n: Int): String
    abstract val back: String
    abstract val play: String
    abstract fun resumeFrom(clock: String): String
    abstract fun runtime(minutes: Int): String
    abstract fun castLine(cast: String): String
    abstract fun director(director: String): String
    abstract fun continueAt(code: String): String
    abstract fun playEpisode(code: String): String
    abstract fun minutesRemaining(n: Int): String
    abstract val couldNotOpen: String
    abstract val seriesEpisodesMissing: String
    abstract val seriesNotPaired: String
    abstract val searchHeader: String
    abstract val searchHint: String
    abstract val searching: String
    abstract val noSearchResults: String
    abstract fun searchHits(n: Int): String
    abstract val channelsHeader: String
    abstract val noProgrammeData: String
    abstract val hintRemote: String
    abstract val hintFullScreen: String
    abstract val keyOk: String
    abstract val keyInfo: String
    abstract val keyUp: String
    abstract val keyDown: String
    abstract val keyLeft: String
    abstract val keyRight: String
    abstract val keyChannel: String
    abstract fun actionLabel(action: RemoteKey): String
    abstract val hintPlayback: String
    abstract val recentUpper: String
    abstract val updateChannels: String
    abstract val removeFromFavourites: String
    abstract val addToFavourites: String
    abstract val earlierOnChannel: String
    abstract val catchUpAvailableHint: String
    abstract val earlierOnChannelUpper: String
    abstract val catchUpLoading: String
    abstract val catchUpEmpty: String
    abstract fun fromArchive(title: String): String
    abstract val audioSubtitlesPictureLabel: String
    abstract fun backTo(name: String): String
    abstract fun shrinkRejected(removed: Int, total: Int): String
    abstract fun seconds(seconds: Long): String
    abstract fun minutesSeconds(minutes: Long, seconds: Long): String
    abstract val acceptShorterList: String
    abstract val refetchAndAccept: String
    abstract val remoteControl: String
    abstract val remoteControlHelp: String
    abstract val resetButtons: String
    abstract val resetButtonsHint: String
    abstract fun buttonLabel(button: RemoteButton): String
    abstract fun actionDescription(action: RemoteKey): String
    abstract val film: String
    abstract val paused: String
    abstract val playing: String
    abstract fun audioLang(languages: String): String
    abstract fun subtitleLang(languages: String): String
    abstract val audioSubtitlesPicture: String
    abstract val audio: String
    abstract val subtitles: String
    abstract val picture: String
    abstract val off: String
    abstract fun track(n: Int): String
    abstract val ccLabel: String
    abstract val noSubtitles: String
    abstract val fit: String
    abstract val stretch: String
    abstract val zoom: String
    abstract fun version(version: String): String
    abstract val settingsHeader: String
    abstract val channelsAndGuide: String
    abstract val updateNow: String
    abstract val updating: String
    abstract val updateNowHint: String
    abstract val updateGuideOnly: String
    abstract val updateGuideOnlyHint: String
    abstract fun updateScopeLabel(scope: SyncScope): String
    abstract fun updateScopeHint(scope: SyncScope): String
    abstract val m3uFetchedWhole: String
    abstract fun updateScopeAction(scope: SyncScope): String
    abstract fun updateScopeProgress(scope: SyncScope): String
    abstract fun updateScopeDone(scope: SyncScope, time: String): String
    abstract fun updateScopeFailed(scope: SyncScope, reason: String): String
    abstract val autoUpdateHeader: String
    abstract val updatingShort: String
    abstract fun updateFailed(reason: String): String
    abstract val updateFailedTitle: String
    abstract fun updatePartial(reason: String): String
    abstract val updatePartialTitle: String
    abstract val guideFailedSuffix: String
    abstract val neverUpdated: String
    abstract fun guideCoverage(covered: Int, total: Int, until: String): String
    abstract val noGuideSource: String
    abstract fun guideParseFailed(line: Int?): String
    abstract fun guideNoMatch(withIds: Int, total: Int): String
    abstract fun guideEnded(ended: String): String
    abstract fun guidePartial(covered: Int, total: Int): String
    abstract fun guideFetchErrorsSuffix(failed: Int, total: Int): String
    abstract val playlistSettings: String
    abstract val unencryptedBadge: String
    abstract val addPlaylistHint: String
    abstract val playback: String
    abstract val resumeOnStart: String
    abstract val matchFrameRate: String
    abstract fun frameRateChoiceLabel(choice: SeamlessMode): String
    abstract val on: String
    abstract val resumeOnStartOff: String
    abstract val audioLanguage: String
    abstract val audioLanguageDefault: String
    abstract val subtitleLanguage: String
    abstract val subtitleLanguageDefault: String
    abstract val buffer: String
    abstract fun bufferLabel(mode: BufferProfile): String
    abstract fun bufferHint(mode: String): String
    abstract val screen: String
    abstract val windowed: String
    abstract val fullScreen: String
    abstract fun screenHint(mode: String): String
    abstract val hiddenGroups: String
    abstract val hiddenGroupsEmpty: String
    abstract val unhide: String
    abstract val appearance: String
    abstract val language: String
    abstract val languageAutoDetect: String
    abstract val guideSizeLabel: String

    override fun englishLocale(): Locale = englishLocale
    override fun searchLabel(): String = navSearch
    override fun liveTvLabel(): String = navLiveTv
    override fun guideLabel(): String = navGuide
    override fun catchUpLabel(): String = navCatchUp
    override fun catchUpUpper(): String = catchUpHeader
    override fun allCategoriesLabel(): String = navAll
    override fun filmsLabel(): String = navFilms
    override fun seriesLabel(): String = navSeries
    override fun settingsLabel(): String = navSettings
    override fun playlistUpper(): String = navSourceHeader
    override fun homeLabel(): String = hubTitle
    override fun goodMorning(): String = hubGreetingMorning
    override fun goodAfternoon(): String = hubGreetingAfternoon
    override fun goodEvening(): String = hubGreetingEvening
    override fun goodNight(): String = hubGreetingNight
    override fun nowPlayingUpper(): String = nowPlayingLabel
    override fun liveUpper(): String = liveTvLabel
    override fun chooseChannelHint(): String = noChannelPlaying
    override fun cantPlayNow(): String = cantPlayThisChannel
    override fun continueWatchingUpper(): String = continueWatching
    override fun nothingInProgress(): String = nothingInProgress
    override fun comingUpUpper(): String = comingUp
    override fun nothingStartingSoon(): String = nothingComingSoon
    override fun recentChannelsUpper(): String = recentChannels
    override fun nothingPlayedYet(): String = nothingRecentYet
    override fun tonightHighlightsUpper(): String = tonightPrime
    override fun nothingInNextHours(): String = noneTonight
    override fun clearRecentChannels(): String = clearRecents
    override fun favouritesKeptNote(): String = recentsHint
    override fun weatherCityLabel(): String = weatherHeader
    override fun weatherNotSet(): String = noPlaceLabel
    override fun weatherCityHint(): String = weatherPrivacyNotice
    override fun noPlaceByName(): String = notFound
    override fun stopWeatherLabel(): String = stopShowingWeather
    override fun thenPrefixed(title: String): String = thenShowing(title)
    override fun weatherKindLabel(kind: WeatherKind): String = weatherText(kind)
    override fun inUseUpper(): String = inUse
    override fun tryAgainLabel(): String = retry
    override fun liveBadge(): String = liveBadge
    override fun nextBadge(): String = nextBadge
    override fun loadingUpper(): String = loading
    override fun reconnectingUpper(): String = reconnecting
    override fun nothingPlaying(): String = nothingPlaying
    override fun filmsUpper(): String = filmsHeader
    override fun seriesUpper(): String = seriesHeader
    override fun guideUpper(): String = guideHeader
    override fun startingUpUpper(): String = initializing
    override fun updatingPlaylistUpper(): String = importing
    override fun preparingLiveTv(): String = preparingLibrary
    override fun gettingChannelsReady(): String = warmupSubtitle
    override fun licenceUpper(): String = blockedEyebrow
    override fun licenceStoppedTitle(): String = blockedTitle
    override fun licenceStoppedBody(): String = blockedBody
    override fun licenceExpiredTitle(): String = expiredTitle
    override fun licenceExpiredBody(): String = expiredBody
    override fun licenceCheckFailed(): String = readFailedTitle
    override fun licenceOfflineBody(): String = readFailedBody
    override fun checkAgainLabel(): String = readFailedRetry
    override fun deviceNotActivated(): String = unregisteredTitle
    override fun activationHelpBody(): String = unregisteredBody
    override fun activateLabel(): String = unregisteredAction
    override fun trialEndedTitle(): String = trialOverTitle
    override fun trialEndedBody(): String = trialOverBody
    override fun periodEndedTitle(): String = unlicensedTitle
    override fun periodEndedBody(): String = unlicensedBody
    override fun buyQrDescription(): String = buyQrDescription
    override fun householdIdLabel(reference: String): String = householdReference(reference)
    override fun trialOrLicenceDaysLeft(trial: Boolean, days: Int): String = daysLeftLabel(trial, days)
    override fun slowProgressBody(): String = tooLongBody
    override fun playlistChangeNote(): String = playlistChangeBody
    override fun stageLabelOrGuide(stage: ImportProgress.ImportStage): String = stageCaption(stage)
    override fun progressCount(count: Int, total: Int): String = progressOf(count, total)
    override fun somethingStoppedUpper(): String = error
    override fun filmsSeriesLoading(): String = vodStillLoading
    override fun pairingQrTitle(): String = pairingQrTitle
    override fun readyToPairUpper(): String = pairOnPhone
    override fun pairingIntro(): String = pairHeadline
    override fun scanCodeHint(): String = pairStep1
    override fun addSourceHint(): String = pairStep2
    override fun autoConnectHint(): String = pairStep3
    override fun replacesLabel(name: String): String = pairingFor(name)
    override fun addBesideHint(): String = pairingForGeneric
    override fun backCancelHint(): String = hubKeyHints
    override fun newSignInUpper(): String = pairingForTitle
    override fun replaceConfirmQuestion(replaces: String, with: String): String = pairingForQuestion(replaces, with)
    override fun replaceConfirmBody(): String = pairingForAsk
    override fun keepWhatIHave(): String = pairingForKeep
    override fun replaceLabel(): String = pairingForReplace
    override fun useThisPlaylist(): String = lastTvUse
    override fun changeSignInHint(): String = lastTvHint
    override fun renameLabel(): String = renameTvUse
    override fun removePlaylistLabel(): String = removePlaylist
    override fun renamePlaylistUpper(): String = renamePlaylistTitle
    override fun saveLabel(): String = save
    override fun playlistsUpper(): String = playlistsHeader
    override fun addPlaylistLabel(): String = addPlaylist
    override fun tooManyCodesMessage(): String = tvTooManyCodes
    override fun playlistsStillFetchingMessage(): String = tvPlaylistRateLimit
    override fun sendToTelevisionLabel(): String = sendToServer
    override fun sendToTelevisionUpper(): String = sendToServerTitle
    override fun handOffSignInWarning(name: String): String = sendToServerHelp(name)
    override fun favouritesSyncNote(sent: Boolean): String = favouritesOnSend(sent)
    override fun otherTelevisionCodeLabel(): String = sendToServerCode
    override fun otherTelevisionSteps(): String = sendToServerHowTo
    override fun sendItLabel(): String = sendPlaylist
    override fun sentConfirmation(): String = sendToServerSent
    override fun noTelevisionForCode(): String = tvClaimCodeUnknown
    override fun codeExpiredMessage(): String = tvClaimCodeExpired
    override fun codeNotWaitingMessage(): String = tvClaimCodeNoOffer
    override fun ownCodeMessage(): String = tvClaimCodeOwn
    override fun cannotImportMessage(): String = tvClaimTrialMax
    override fun tooManySentMessage(): String = tvClaimRateLimit
    override fun credentialsHintXtream(): String = credentialsReassuranceXtream
    override fun credentialsHintUrl(): String = credentialsReassuranceUrl
    override fun playlistAndHistoryPhrase(): String = credentialsScopeSource
    override fun epgScopeHint(): String = credentialsScopeProgramme
    override fun plainHttpWarning(exposed: String): String = httpWarning(exposed)
    override fun liveTvUpper(): String = liveTvHeader
    override fun allChannelsLabel(): String = groupAll
    override fun favouritesLabel(): String = groupFavourites
    override fun recentLabel(): String = groupRecents
    override fun continueWatchingLabel(): String = groupContinueWatching
    override fun noFavouritesYet(): String = emptyFavourites
    override fun nothingWatchedYet(): String = emptyRecents
    override fun noChannelsInPlaylist(): String = emptyGroup
    override fun nothingInGroup(group: String): String = emptyOf(group)
    override fun chooseChannelUpper(): String = fullScreenTitle
    override fun liveCanvasUpper(): String = previewLabel
    override fun soundOnlyUpper(): String = soundOnly
    override fun noChannelsToShow(): String = emptyPlaceholder
    override fun chooseChannelLabel(): String = fullScreenEmpty
    override fun scheduleUnavailable(): String = noSchedule
    override fun categoriesUpper(): String = categoriesHeader
    override fun sourceItemCount(count: Int): String = livePoolSummary(count)
    override fun allFilmsLabel(): String = allFilms
    override fun allSeriesLabel(): String = allSeries
    override fun titleCount(count: Int): String = filmsSummary(count)
    override fun seasonEpisodeSummary(seasons: Int, episodes: Int): String = seasonsSummary(seasons, episodes)
    override fun seasonLabel(number: Int): String = seasonNumber(number)
    override fun episodeLabel(number: Int): String = episodeNumber(number)
    override fun seasonCode(number: Int): String = seasonShort(number)
    override fun episodeCode(number: Int): String = episodeShort(number)
    override fun backLabel(): String = back
    override fun playLabel(): String = play
    override fun continueAtClock(clock: String): String = resumeFrom(clock)
    override fun durationText(minutes: Int): String = runtime(minutes)
    override fun withCast(cast: String): String = castLine(cast)
    override fun directedBy(director: String): String = director(director)
    override fun continueCode(code: String): String = continueAt(code)
    override fun playCode(code: String): String = playEpisode(code)
    override fun minutesLeft(minutes: Int): String = minutesRemaining(minutes)
    override fun couldNotOpenUpper(): String = couldNotOpen
    override fun seriesEpisodesUnavailable(): String = seriesEpisodesMissing
    override fun seriesPairingLost(): String = seriesNotPaired
    override fun searchUpper(): String = searchHeader
    override fun searchHint(): String = searchHint
    override fun searchingLabel(): String = searching
    override fun nothingCalledThat(): String = noSearchResults
    override fun foundCount(count: Int): String = searchHits(count)
    override fun channelsUpper(): String = channelsHeader
    override fun noProgrammeInfo(): String = noProgrammeData
    override fun remoteHintNavigation(): String = hintRemote
    override fun remoteHintFullScreen(): String = hintFullScreen
    override fun okLabel(): String = keyOk
    override fun infoLabel(): String = keyInfo
    override fun upLabel(): String = keyUp
    override fun downLabel(): String = keyDown
    override fun leftLabel(): String = keyLeft
    override fun rightLabel(): String = keyRight
    override fun channelLabel(): String = keyChannel
    override fun remoteActionName(action: RemoteKey): String = actionLabel(action)
    override fun remoteHintPlayback(): String = hintPlayback
    override fun recentUpper(): String = recentUpper
    override fun updateChannelsLabel(): String = updateChannels
    override fun removeFavouriteLabel(): String = removeFromFavourites
    override fun addFavouriteLabel(): String = addToFavourites
    override fun earlierOnChannelLabel(): String = earlierOnChannel
    override fun archiveHoldHint(): String = catchUpAvailableHint
    override fun earlierOnChannelUpper(): String = earlierOnChannelUpper
    override fun lookingForArchive(): String = catchUpLoading
    override fun archiveEmptyMessage(): String = catchUpEmpty
    override fun fromArchiveTitle(title: String): String = fromArchive(title)
    override fun audioSubtitlesPictureLabel(): String = audioSubtitlesPictureLabel
    override fun backToLabel(name: String): String = backTo(name)
    override fun updateSkippedMessage(removed: Int, current: Int): String = shrinkRejected(removed, current)
    override fun secondsText(seconds: Long): String = seconds(seconds)
    override fun minutesSecondsText(minutes: Long, seconds: Long): String = minutesSeconds(minutes, seconds)
    override fun useShorterListLabel(): String = acceptShorterList
    override fun getEntries(): String = refetchAndAccept
    override fun remoteLabel(): String = remoteControl
    override fun remoteExplainer(): String = remoteControlHelp
    override fun restoreButtonsLabel(): String = resetButtons
    override fun restoreButtonsHint(): String = resetButtonsHint
    override fun buttonName(button: RemoteButton): String = buttonLabel(button)
    override fun remoteActionDescription(action: RemoteKey): String = actionDescription(action)
    override fun filmLabel(): String = film
    override fun pausedUpper(): String = paused
    override fun playingUpper(): String = playing
    override fun fromName(languages: String): String = audioLang(languages)
    override fun subtitlesLanguagesLabel(languages: String): String = subtitleLang(languages)
    override fun audioSubtitlesPictureUpper(): String = audioSubtitlesPicture
    override fun audioUpper(): String = audio
    override fun subtitlesUpper(): String = subtitles
    override fun pictureUpper(): String = picture
    override fun offLabel(): String = off
    override fun trackLabel(number: Int): String = track(number)
    override fun closedCaptionsLabel(): String = ccLabel
    override fun noSubtitlesMessage(): String = noSubtitles
    override fun fitLabel(): String = fit
    override fun stretchLabel(): String = stretch
    override fun zoomLabel(): String = zoom
    override fun versionLabel(version: String): String = version(version)
    override fun settingsUpper(): String = settingsHeader
    override fun channelsAndGuideLabel(): String = channelsAndGuide
    override fun updateNowLabel(): String = updateNow
    override fun updatingLabel(): String = updating
    override fun fullUpdateDescription(): String = updateNowHint
    override fun guideOnlyLabel(): String = updateGuideOnly
    override fun guideOnlyDescription(): String = updateGuideOnlyHint
    override fun syncScopeUpdateLabel(scope: SyncScope): String = updateScopeLabel(scope)
    override fun syncScopeDescription(scope: SyncScope): String = updateScopeHint(scope)
    override fun m3uDownloadNote(): String = m3uFetchedWhole
    override fun syncScopeShortLabel(scope: SyncScope): String = updateScopeAction(scope)
    override fun syncScopeUpdatingLabel(scope: SyncScope): String = updateScopeProgress(scope)
    override fun syncScopeUpdatedAt(scope: SyncScope, time: String): String = updateScopeDone(scope, time)
    override fun syncScopeFailed(scope: SyncScope, reason: String): String = updateScopeFailed(scope, reason)
    override fun updateByItselfUpper(): String = autoUpdateHeader
    override fun updatingWord(): String = updatingShort
    override fun lastUpdateFailedMessage(reason: String): String = updateFailed(reason)
    override fun lastUpdateFailedTitle(): String = updateFailedTitle
    override fun lastUpdateIncompleteMessage(reason: String): String = updatePartial(reason)
    override fun lastUpdateIncompleteTitle(): String = updatePartialTitle
    override fun guideNotFetchedSuffix(): String = guideFailedSuffix
    override fun neverUpdated(): String = neverUpdated
    override fun guideUntilSummary(count: Int, total: Int, until: String): String = guideCoverage(count, total, until)
    override fun playlistNoGuide(): String = noGuideSource
    override fun guideReadFailed(line: Int?): String = guideParseFailed(line)
    override fun guideMatchNone(withGuideId: Int, total: Int): String = guideNoMatch(withGuideId, total)
    override fun guideEndedMessage(ended: String): String = guideEnded(ended)
    override fun guideArrivedIncomplete(withSchedule: Int, total: Int): String = guidePartial(withSchedule, total)
    override fun guideFetchFailures(failed: Int, total: Int): String = guideFetchErrorsSuffix(failed, total)
    override fun playlistsLabel(): String = playlistSettings
    override fun notEncryptedHint(): String = unencryptedBadge
    override fun scanCodeDescription(): String = addPlaylistHint
    override fun playbackLabel(): String = playback
    override fun startLastChannelLabel(): String = resumeOnStart
    override fun matchFrameRateLabel(): String = matchFrameRate
    override fun frameRateChoiceDescription(choice: SeamlessMode): String = frameRateChoiceLabel(choice)
    override fun onLabel(): String = on
    override fun startupOffDescription(): String = resumeOnStartOff
    override fun soundInLabel(): String = audioLanguage
    override fun soundInDescription(): String = audioLanguageDefault
    override fun subtitlesInLabel(): String = subtitleLanguage
    override fun subtitlesInDescription(): String = subtitleLanguageDefault
    override fun bufferLabel(): String = buffer
    override fun bufferModeDescription(mode: BufferProfile): String = bufferLabel(mode)
    override fun bufferModeAppliedNote(mode: String): String = bufferHint(mode)
    override fun screenLabel(): String = screen
    override fun windowLabel(): String = windowed
    override fun fullScreenLabel(): String = fullScreen
    override fun fullScreenModeNote(mode: String): String = screenHint(mode)
    override fun hiddenGroupsLabel(): String = hiddenGroups
    override fun hiddenGroupsHint(): String = hiddenGroupsEmpty
    override fun showAgainLabel(): String = unhide
    override fun appearanceLabel(): String = appearance
    override fun languageLabel(): String = language
    override fun sameAsTelevision(): String = languageAutoDetect
    override fun guideSizeLabel(): String = guideSizeLabel
}
