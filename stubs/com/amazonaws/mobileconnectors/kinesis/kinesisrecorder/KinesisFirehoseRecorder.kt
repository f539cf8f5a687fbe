package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder

/**
 * Stand-in for the AWS Mobile SDK's Kinesis Firehose recorder
 * (com.amazonaws:aws-android-sdk-kinesis), which Maven Central does not serve.
 *
 * It has only what AnalyticsRecorder calls. No records are ever saved through it, and
 * submitAllRecords hands nothing to the network: it returns at once.
 */
class KinesisFirehoseRecorder {
    /**
     * The AWS recorder uploads its saved records to Firehose here.
     */
    fun submitAllRecords() {
    }
}
