package workout.fitness.training.abs.loseweight.camera.cropview;

public interface CropEvents {

	public interface Listener {

		public void onChanged(boolean fixedAspect);

	}

}
