/*
 * Stand-in for the GPUImage fork's YLMissEtikateFilter (see GPUImage.java): the "Miss Etikate"
 * lookup-table look, blended with its lookup image. Nothing is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Miss Etikate lookup filter.
 */
public class YLMissEtikateFilter extends GPUImageFilter {
}
