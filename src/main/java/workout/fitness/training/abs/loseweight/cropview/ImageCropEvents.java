package workout.fitness.training.abs.loseweight.cropview;

public interface ImageCropEvents {

	public interface Listener {

		public void onChanged(boolean fixedAspect);

	}

}
