/*
 * Tracks elapsed time per sample and a sample counter for a sampling run with a fixed count.
 * setSampling sets the target count, and the counter is expected to start at 1, which
 * DevDataCollector.start sets. logTime is then called once per sample and updates min, max, the
 * total and, at the last sample, the average. done reports when the counter has passed the target.
 */
package com.ibm.rational.test.mobile.android.collector.iml;

public class Collector {
    protected long samplingPeriod;    
    protected TimeStat    timeStat = new TimeStat();    
    protected SampleStat sampleStat = new SampleStat();    
    
    public Collector() {
        super();
    }    

    public long getSamplingPeriod(){
        return samplingPeriod;
    }
    
    public void setSamplingPeriod(long time){
        samplingPeriod = time;
    }    
    
    public TimeStat getTimeStat() {
        return timeStat;
    }
   
    public SampleStat getSampleStat() {
        return sampleStat;
    }
    
    /**
     * Compute some rough timing statistics.
     */
    public void logTime() {
        long currentTime = System.currentTimeMillis();
        // Measured from timeStat.startTime, which logTime itself never changes.
        timeStat.lastSampleTime = currentTime - timeStat.startTime;
        timeStat.totalTime += timeStat.lastSampleTime;
        
        if( sampleStat.curSample == 1) {
            timeStat.min = timeStat.max = timeStat.avg = timeStat.lastSampleTime;
        } else { //compute time statistics
            // The first sample seeds min, max and avg; after that, a value below min is not also
            // checked against max.
            if (timeStat.lastSampleTime < timeStat.min) {
                timeStat.min = timeStat.lastSampleTime;
            } else if (timeStat.lastSampleTime > timeStat.max) {
                timeStat.max = timeStat.lastSampleTime;
            }
            
            // With totalSamples 4 and totalTime 1003 ms, the average is 1003 / 4 = 250, since the
            // division is on longs.
            if( sampleStat.curSample == sampleStat.totalSamples ) // integer division
                    timeStat.avg =  timeStat.totalTime / sampleStat.totalSamples;
        }
        
        sampleStat.curSample++;
    }    
    
    /**
     * With totalSamples 3, logTime moves curSample 1→2→3→4, so done becomes true after the third
     * call.
     */
    public boolean done() {
    	// done once all the samples have been read
        return sampleStat.curSample == sampleStat.totalSamples+1; 
    }

    public void setSampling(long sampleCount, long samplePeriod) {
        sampleStat.totalSamples = sampleCount;
        sampleStat.samplePeriod = samplePeriod;
    }

}
