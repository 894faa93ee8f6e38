/*
 * Lists the states the video dialog reads through currentRecordingStatus and sets through
 * updateCurrentStatus.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

enum class RecordingStatus { ready, readyCount, recording, recorded }
